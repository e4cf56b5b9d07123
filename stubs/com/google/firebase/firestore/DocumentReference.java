// Stand-in for Cloud Firestore's DocumentReference, which is not served here: one document of the
// in-memory store, written from a bean's getters.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

  private final String mCollectionPath;
  private final String mId;

  DocumentReference(String collectionPath, String id) {
    mCollectionPath = collectionPath;
    mId = id;
  }

  public String getId() {
    return mId;
  }

  /** SetOptions.merge() is the only option, so the bean's fields are merged into the document. */
  public Task<Void> set(Object data, SetOptions options) {
    FirebaseFirestore.merge(mCollectionPath, mId, toFields(data));
    return Tasks.forResult(null);
  }

  public Task<Void> delete() {
    FirebaseFirestore.delete(mCollectionPath, mId);
    return Tasks.forResult(null);
  }

  public CollectionReference collection(String path) {
    return new CollectionReference(mCollectionPath + "/" + mId + "/" + path);
  }

  /**
   * One field per public getter without parameters and without @Exclude: getX and, for booleans,
   * isX give the field x.
   */
  private static Map<String, Object> toFields(Object bean) {
    Map<String, Object> fields = new HashMap<>();
    for (Method method : bean.getClass().getMethods()) {
      String name = method.getName();
      int prefix = name.startsWith("get") ? 3
          : name.startsWith("is") && method.getReturnType() == boolean.class ? 2 : 0;
      if (prefix == 0 || name.length() == prefix || method.getParameterCount() != 0
          || Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class
          || method.isAnnotationPresent(Exclude.class)) {
        continue;
      }
      try {
        fields.put(QuerySnapshot.propertyName(name, prefix), method.invoke(bean));
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException("Could not read " + name, e);
      }
    }
    return fields;
  }
}
