// Stand-in for Cloud Firestore's QuerySnapshot, which is not served here: the documents that
// matched a query, turned back into beans through their setters.
package com.google.firebase.firestore;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuerySnapshot {

  private final List<DocumentSnapshot> mDocuments;

  QuerySnapshot(List<DocumentSnapshot> documents) {
    mDocuments = documents;
  }

  public List<DocumentSnapshot> getDocuments() {
    return mDocuments;
  }

  public <T> List<T> toObjects(Class<T> type) {
    List<T> objects = new ArrayList<>();
    for (DocumentSnapshot document : mDocuments) {
      objects.add(document.toObject(type));
    }
    return objects;
  }

  /** The document becomes a new T; every public setX(value) is given the stored field x. */
  static <T> T toObject(Map<String, Object> document, Class<T> type) {
    try {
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
      return object;
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException("Could not make a " + type.getName(), e);
    }
  }

  /** getStartMinutes gives startMinutes. */
  static String propertyName(String methodName, int prefixLength) {
    return Character.toLowerCase(methodName.charAt(prefixLength)) + methodName.substring(prefixLength + 1);
  }
}
