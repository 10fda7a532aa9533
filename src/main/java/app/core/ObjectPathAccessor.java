package app.core;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper class for accessing object value by dot separated path.
 */

public class ObjectPathAccessor {
    private static final Map<Class, Collection<Field>> classFieldCache = new ConcurrentHashMap<Class, Collection<Field>>();

    /**
     * Get object's child value by dot-separated path,
     * support access array/collection index and private variables.
     *
     * @param parent object parent
     * @param path   dot-separated path
     * @return the value, or null
     */
    public static Object getPathValue(final Object parent, final String path) {
        // Walks a dot-separated path such as "items.0.name". An integer segment indexes a List, or
        // walks another Collection in iteration order. Any other segment is a Map key, or a field
        // looked up through the class hierarchy, private ones included. Any exception, such as a
        // bad index or a missing field, yields null.
        Object currentObject = parent;
        try {
            // The path is split as a regex on literal dots, so "a..b" yields an empty segment that
            // no field can match.
            String[] parts = path.split("\\.");
            int len = parts.length;
            for (int i = 0; i < len; i++) {
                String name = parts[i];
                // Once a step yields null, the remaining segments are skipped and null is
                // returned.
                if (currentObject == null) {
                    break;
                }
                // The index test runs before the Map test, so a numeric segment is never used as a
                // Map key. Applied to a Map, it yields null.
                Integer index = parseIndex(name);
                if (index != null) {
                    if (currentObject instanceof List) {
                        currentObject = ((List<?>) currentObject).get(index);
                    } else if (currentObject instanceof Collection) {
                        // an index beyond the collection yields null, as for a List
                        int count = 0;
                        Object item = null;
                        for (Object object : (Collection<?>) currentObject) {
                            if (index.equals(count++)) {
                                item = object;
                                break;
                            }
                        }
                        currentObject = item;
                    } else {
                        currentObject = null;
                    }
                    continue;
                } else if (currentObject instanceof Map) {
                    currentObject = ((Map<?, ?>) currentObject).get(name);
                    continue;
                }

                // A missing field throws NoSuchFieldException, which ends the walk with null.
                final Field field = findField(currentObject.getClass(), name);
                field.setAccessible(true);
                currentObject = field.get(currentObject);
            }
        } catch (Exception e) {
            currentObject = null;
            e.printStackTrace();
        }
        return currentObject;
    }

    /**
     * get value from JSONObject by path
     *
     * @param json
     * @param path
     * @return the object
     */
    public static Object getJsonPathValue(final JSONObject json, final String path) {
        // org.json opt returns null for a missing key or an out-of-range index, so a missing path
        // gives null rather than an exception. A segment that reaches a non-container value also
        // yields null.
        Object jsonValue = json;
        try {
            String[] parts = path.split("\\.");
            int len = parts.length;
            for (int i = 0; i < len; i++) {
                String name = parts[i];
                if (jsonValue == null) {
                    break;
                }
                if (jsonValue instanceof JSONObject) {
                    jsonValue = ((JSONObject) jsonValue).opt(name);
                } else if (jsonValue instanceof JSONArray) {
                    // A non-numeric segment on an array throws NumberFormatException, and the
                    // method returns null.
                    jsonValue = ((JSONArray) jsonValue).opt(Integer.parseInt(name));
                } else {
                    jsonValue = null;
                }
            }
        } catch (Exception e) {
            jsonValue = null;
            e.printStackTrace();
        }
        return jsonValue;
    }

    /**
     * get value from JSONArray by path
     *
     * @param json
     * @param path
     * @return the object
     */
    public static Object getJsonPathValue(final JSONArray json, final String path) {
        // Same walk as the JSONObject overload, starting from an array, so the first segment
        // should be numeric.
        Object jsonValue = json;
        try {
            String[] parts = path.split("\\.");
            int len = parts.length;
            for (int i = 0; i < len; i++) {
                String name = parts[i];
                if (jsonValue == null) {
                    break;
                }
                if (jsonValue instanceof JSONObject) {
                    jsonValue = ((JSONObject) jsonValue).opt(name);
                } else if (jsonValue instanceof JSONArray) {
                    jsonValue = ((JSONArray) jsonValue).opt(Integer.parseInt(name));
                } else {
                    jsonValue = null;
                }
            }
        } catch (Exception e) {
            jsonValue = null;
            e.printStackTrace();
        }
        return jsonValue;
    }

    /**
     * get value from object by path, cast to generic type.
     *
     * @param object
     * @param path
     * @param clazz
     * @return the value or null
     */
    public static <T> T getPathValueAs(final Object object, final String path, final Class<T> clazz) {
        // Returns null instead of throwing on a type mismatch. Values come back boxed, so pass
        // Integer.class rather than int.class.
        Object val = getPathValue(object, path);
        if (val != null && clazz.isAssignableFrom(val.getClass())) {
            return (T) val;
        }
        return null;
    }

    /**
     * get value from json object by path, cast to generic type.
     *
     * @param json
     * @param path
     * @param clazz
     * @return the value or null
     */
    public static <T> T getJsonPathValueAs(final JSONObject json, final String path, final Class<T> clazz) {
        Object val = getJsonPathValue(json, path);
        if (val != null && clazz.isAssignableFrom(val.getClass())) {
            return (T) val;
        }
        return null;
    }

    /**
     * get value from json array by path, cast to generic type.
     *
     * @param json
     * @param path
     * @param clazz
     * @return the value or null
     */
    public static <T> T getJsonPathValueAs(final JSONArray json, final String path, final Class<T> clazz) {
        Object val = getJsonPathValue(json, path);
        if (val != null && clazz.isAssignableFrom(val.getClass())) {
            return (T) val;
        }
        return null;
    }

    /**
     * invoke a method by path.
     *
     * @param invokeObj
     * @param path
     * @param parameterTypes
     * @param parameterObjects
     * @return the method result
     */
    public static Object invokeMethod(final Object invokeObj, final String path, final Class<?>[] parameterTypes, final Object[] parameterObjects) {
        // The path is a fully qualified class name plus a method name, split at the last dot:
        // "a.b.C.run" gives class "a.b.C" and method "run". A path without a dot does nothing. Any
        // failure returns null, which cannot be told apart from a method that returned null.
        Object result = null;
        try {
            int idx = path.lastIndexOf('.');
            if (idx >= 0) {
                String clsName = path.substring(0, idx);
                String methodName = path.substring(idx + 1);
                // The class must be resolvable by name from this class's loader. The method needs
                // exact parameter types and is searched up the superclasses.
                Class<?> clazz = Class.forName(clsName);
                final Method method = findMethod(clazz, methodName, parameterTypes);
                result = method.invoke(invokeObj, parameterObjects);
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * set object's child field value by path.
     *
     * @param object
     * @param path
     * @param value
     */
    public static void setFieldValue(final Object object, final String path, final Object value) {
        // Unlike getPathValue, the path here is "class name.field name", not a walk from the
        // object. Every failure is silently ignored.
        try {
            int idx = path.lastIndexOf('.');
            if (idx >= 0) {
                String clsName = path.substring(0, idx);
                String fieldName = path.substring(idx + 1);
                Class<?> clazz = Class.forName(clsName);
                final Field field = findField(clazz, fieldName);
                field.set(object, value);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Any text that is not an integer gives null. "-1" parses, but then List.get throws, and a
     * Collection walk never matches it.
     */
    private static Integer parseIndex(String text) {
        Integer integer = null;
        try {
            integer = Integer.parseInt(text);
        } catch (Exception e) {
        }
        return integer;
    }

    private static Field findField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        // Members declared on Object itself are never searched.
        while (clazz != null && clazz != Object.class) {
            try {
                final Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchFieldException("No Such Field: " + fieldName);
    }

    private static Method findMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes) throws NoSuchMethodException {
        while (clazz != null && clazz != Object.class) {
            try {
                final Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchMethodException("No Such Method: " + methodName);
    }

}
