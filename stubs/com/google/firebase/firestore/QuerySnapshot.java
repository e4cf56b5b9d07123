// Stand-in for Cloud Firestore's QuerySnapshot, which is not served here: the documents that
// matched a query, turned back into beans through their setters.
package com.google.firebase.firestore;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuerySnapshot {

  private final List<Map<String, Object>> mDocuments;

  QuerySnapshot(List<Map<String, Object>> documents) {
    mDocuments = documents;
  }

  /** Each document becomes a new T; every public setX(value) is given the stored field x. */
  public <T> List<T> toObjects(Class<T> type) {
    List<T> objects = new ArrayList<>();
    try {
      for (Map<String, Object> document : mDocuments) {
        T object = type.getConstructor().newInstance();
        for (Method method : type.getMethods()) {
          String name = method.getName();
          if (!name.startsWith("set") || name.length() == 3 || method.getParameterCount() != 1
              || Modifier.isStatic(method.getModifiers())) {
            continue;
          }
          String property = propertyName(name, 3);
          if (document.containsKey(property)) {
            method.invoke(object, document.get(property));
          }
        }
        objects.add(object);
      }
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException("Could not make a " + type.getName(), e);
    }
    return objects;
  }

  /** getStartMinutes gives startMinutes. */
  static String propertyName(String methodName, int prefixLength) {
    return Character.toLowerCase(methodName.charAt(prefixLength)) + methodName.substring(prefixLength + 1);
  }
}
