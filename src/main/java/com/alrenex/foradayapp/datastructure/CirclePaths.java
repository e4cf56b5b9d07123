/*
 * Holds two Path objects used together; resetPaths empties both so they can be rebuilt in place.
 */
package com.alrenex.foradayapp.datastructure;

import android.graphics.Path;

public class CirclePaths {

  public Path circlePath;
  public Path mainPath;

  public CirclePaths(Path circlePath, Path mainPath) {
    this.circlePath = circlePath;
    this.mainPath = mainPath;
  }

  public void resetPaths() {
    circlePath.reset();
    mainPath.reset();
  }
}
