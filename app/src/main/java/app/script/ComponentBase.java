/*
 * Exposes Java host objects to Rhino scripts by reflection. defineClass scans a host class and its
 * superclasses for specially named public methods, groups them by script name, and installs a
 * constructor function, a prototype instance, and the prototype's functions and accessors in a
 * scope. Every installed function is a HostFunction holding the methods for one name. At a call it
 * picks a method, converts the script arguments to Java values, invokes the method on the this
 * object and converts the result back. Overloads are resolved through the Page that owns the
 * function; HostFunction registers the methods with that page lazily, on the first overloaded
 * call.
 */
package app.script;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.FunctionObject;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.TopLevel;
import org.mozilla.javascript.Undefined;

import app.util.JsBridgeHelper;

import com.telnevel.main.ui.Page;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every host class. defineClass turns a host class into a script constructor: its public
 * jsConstructor, jsFunction_*, jsGet_* and jsSet_* members, declared on the class itself or on any
 * of its superclasses, become the constructor, the prototype's functions and its properties.
 */
public abstract class ComponentBase extends ScriptableObject {

    /**
     * The text after a prefix is the script name, so jsFunction_show becomes prototype.show and
     * jsGet_title the accessor title.
     */
    private static final String FUNCTION_PREFIX = "jsFunction_";
    private static final String GETTER_PREFIX = "jsGet_";
    private static final String SETTER_PREFIX = "jsSet_";
    private static final String CONSTRUCTOR_NAME = "jsConstructor";

    /**
     * Defines clazz in scope under its getClassName(). The class needs a public no-argument
     * constructor, which also builds the prototype. A member declared again lower in the class
     * chain with the same parameter types overrides the one above it; members with the same name
     * and other parameter types are overloads, chosen at each call by the page. The jsConstructor
     * is the one of the nearest class that declares one.
     */
    public static void defineClass(Scriptable scope, Class clazz, boolean sealed)
            throws IllegalAccessException, InstantiationException, InvocationTargetException {
        Class<?> hostClass = clazz;
        Constructor<?> javaConstructor = null;
        // A class can have only one public no-argument constructor, so the loop either finds it or
        // leaves null.
        for (Constructor<?> constructor : hostClass.getConstructors()) {
            if (constructor.getParameterTypes().length == 0) {
                javaConstructor = constructor;
            }
        }
        if (javaConstructor == null) {
            throw Context.reportRuntimeError("No public no-argument constructor in " + hostClass.getName());
        }

        // LinkedHashMaps keep names in discovery order, subclass members first, so functions and
        // properties are defined in that order.
        Map<String, List<Method>> functions = new LinkedHashMap<String, List<Method>>();
        Map<String, List<Method>> getters = new LinkedHashMap<String, List<Method>>();
        Map<String, List<Method>> setters = new LinkedHashMap<String, List<Method>>();
        List<Method> constructors = new ArrayList<Method>();
        // The walk goes from the class up to Object. Because addMember keeps the first method with
        // given parameter types, a subclass declaration hides the same signature found higher up.
        for (Class<?> c = hostClass; c != null; c = c.getSuperclass()) {
            // Sampled before c is scanned, so every jsConstructor overload of the first class that
            // has one is kept, and all of its superclasses' jsConstructors are skipped.
            boolean constructorFound = !constructors.isEmpty();
            for (Method method : c.getDeclaredMethods()) {
                String name = method.getName();
                // Non-public, bridge and synthetic methods are skipped, so they never show up as
                // extra overloads of the real members.
                if (!Modifier.isPublic(method.getModifiers()) || method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                if (name.equals(CONSTRUCTOR_NAME)) {
                    if (!constructorFound) {
                        addMember(constructors, method);
                    }
                } else if (name.startsWith(FUNCTION_PREFIX)) {
                    addMember(functions, name.substring(FUNCTION_PREFIX.length()), method);
                } else if (name.startsWith(GETTER_PREFIX)) {
                    addMember(getters, name.substring(GETTER_PREFIX.length()), method);
                } else if (name.startsWith(SETTER_PREFIX)) {
                    addMember(setters, name.substring(SETTER_PREFIX.length()), method);
                }
            }
        }

        // The prototype is a real instance of the host class, so accessors work on it and
        // getClassName comes from it; its own prototype is Object.prototype of scope.
        ScriptableObject prototype = (ScriptableObject) javaConstructor.newInstance();
        prototype.setPrototype(getObjectPrototype(scope));
        String className = prototype.getClassName();

        // The constructor function carries the jsConstructor overloads and the Java constructor
        // that createObject uses for each new instance.
        HostFunction constructor = new HostFunction(className, constructors, javaConstructor);
        // Its parent scope becomes scope, which createObject later hands to each instance.
        ScriptRuntime.setFunctionProtoAndParent(constructor, scope);
        // constructor.prototype is fixed to this prototype, and the prototype's read-only,
        // permanent "constructor" property points back to the function.
        constructor.setImmunePrototypeProperty(prototype);
        prototype.setParentScope(constructor);
        defineProperty(prototype, "constructor", constructor, DONTENUM | PERMANENT | READONLY);

        for (Map.Entry<String, List<Method>> entry : functions.entrySet()) {
            // Each function's parent scope is the prototype. With DONTENUM alone, functions stay
            // writable and deletable unless the class is sealed.
            HostFunction function = new HostFunction(entry.getKey(), entry.getValue(), null);
            ScriptRuntime.setFunctionProtoAndParent(function, prototype);
            prototype.defineProperty(entry.getKey(), function, DONTENUM);
        }
        // A property may have a getter, a setter or both; reading a setter-only property gives
        // undefined.
        List<String> properties = new ArrayList<String>(getters.keySet());
        // Setter-only names are appended after the getter names, so each property name is handled
        // exactly once.
        for (String name : setters.keySet()) {
            if (!properties.contains(name)) {
                properties.add(name);
            }
        }
        for (String name : properties) {
            if (getters.containsKey(name)) {
                HostFunction getter = new HostFunction(name, getters.get(name), null);
                ScriptRuntime.setFunctionProtoAndParent(getter, prototype);
                prototype.setGetterOrSetter(name, 0, getter, false);
            }
            if (setters.containsKey(name)) {
                HostFunction setter = new HostFunction(name, setters.get(name), null);
                ScriptRuntime.setFunctionProtoAndParent(setter, prototype);
                prototype.setGetterOrSetter(name, 0, setter, true);
            }
            // Accessor properties are hidden from enumeration and cannot be deleted.
            prototype.setAttributes(name, DONTENUM | PERMANENT);
        }

        // Sealing comes after every member is defined, since a sealed object rejects further
        // property changes.
        if (sealed) {
            constructor.sealObject();
            prototype.sealObject();
        }
        // Defined last, so scripts see the class name only once the constructor and prototype are
        // complete.
        defineProperty(scope, className, constructor, DONTENUM);
    }

    /**
     * Groups methods under their script name; the list-level addMember then decides whether a
     * method is an override or a new overload.
     */
    private static void addMember(Map<String, List<Method>> members, String name, Method method) {
        List<Method> list = members.get(name);
        if (list == null) {
            list = new ArrayList<Method>();
            members.put(name, list);
        }
        addMember(list, method);
    }

    /**
     * Keeps the method unless one with the same parameter types is already listed, i.e. unless a
     * subclass overrides it.
     */
    private static void addMember(List<Method> list, Method method) {
        // Example: a subclass jsFunction_show(String) found first hides the superclass
        // show(String), while a superclass show(int) is still added as an overload.
        for (Method listed : list) {
            if (Arrays.equals(listed.getParameterTypes(), method.getParameterTypes())) {
                return;
            }
        }
        list.add(method);
    }

    /**
     * A script function over one member, or over its overloads. As a constructor (javaConstructor
     * set) it makes the host object and runs its jsConstructor, if any, on it.
     */
    private static final class HostFunction extends BaseFunction {

        private final String name;
        /**
         * All methods for one script name, nearest class first. It is empty for a constructor
         * whose classes declare no jsConstructor.
         */
        private final Method[] methods;
        /**
         * Non-null only on a class constructor; createObject and call test it to tell constructors
         * from ordinary functions.
         */
        private final Constructor<?> javaConstructor;
        /**
         * The page whose method cache holds the overloads.
         */
        private Page registeredPage;

        HostFunction(String name, List<Method> methods, Constructor<?> javaConstructor) {
            this.name = name;
            this.methods = methods.toArray(new Method[0]);
            this.javaConstructor = javaConstructor;
        }

        @Override
        public String getFunctionName() {
            return name;
        }

        @Override
        public Scriptable createObject(Context cx, Scriptable scope) {
            // Ordinary functions create plain objects the engine's way; new on a class constructor
            // makes a fresh host instance instead.
            if (javaConstructor == null) {
                return super.createObject(cx, scope);
            }
            try {
                Scriptable instance = (Scriptable) javaConstructor.newInstance();
                // getClassPrototype reads this function's prototype property, the object built in
                // defineClass, so instances inherit its functions and accessors. Their parent
                // scope is the scope defineClass was given.
                instance.setPrototype(getClassPrototype());
                instance.setParentScope(getParentScope());
                return instance;
            } catch (Exception e) {
                // A failing Java constructor becomes a script exception.
                throw Context.throwAsScriptRuntimeEx(e);
            }
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            // A constructor called without new gets a this that is not a host instance, and is
            // redirected to construct so both forms give a new object. With new, construct makes
            // the object in createObject and calls this method with it as this.
            if (javaConstructor != null && !javaConstructor.getDeclaringClass().isInstance(thisObj)) {
                // called without new
                return construct(cx, scope, args);
            }
            // A class with no jsConstructor: new just returns the instance from createObject.
            if (methods.length == 0) {
                return Undefined.instance;
            }
            // A single method is used directly; only real overloads go through the page.
            Method method = methods.length == 1 ? methods[0] : findOverload(args);
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            // An instance method called on some other object throws a TypeError naming the
            // function. For example, var f = obj.show; f() runs with the global object as this.
            if (!isStatic && !method.getDeclaringClass().isInstance(thisObj)) {
                throw ScriptRuntime.typeError1("msg.incompat.call", name);
            }
            Object[] values;
            Class<?>[] types = method.getParameterTypes();
            // A static method with the engine's variable-argument signature (Context, Scriptable,
            // Object[], Function) gets the raw arguments untouched, together with thisObj and this
            // function.
            if (isStatic && types.length == 4 && types[0] == Context.class && types[1] == Scriptable.class
                    && types[2] == Object[].class && types[3] == Function.class) {
                values = new Object[]{cx, thisObj, args, this};
            } else {
                values = toJava(cx, scope, method, args);
            }
            Object result;
            try {
                // Static methods are invoked without a receiver. Any exception, including one
                // thrown inside the method, becomes a script error.
                result = method.invoke(isStatic ? null : thisObj, values);
            } catch (Exception e) {
                throw Context.throwAsScriptRuntimeEx(e);
            }
            // A void method gives undefined, and so does a jsConstructor, so the new-expression
            // yields the created instance rather than the method's return value.
            if (method.getReturnType() == Void.TYPE || javaConstructor != null) {
                return Undefined.instance;
            }
            return toScript(cx, scope, result);
        }

        private Method findOverload(Object[] args) {
            // The page is looked up on every overloaded call. The methods are registered again
            // only when it differs from the page seen last, so repeated calls from one page
            // register them once.
            Page page = JsBridgeHelper.getPageOf(this);
            if (page != registeredPage) {
                for (Method method : methods) {
                    page.registerMethod(method);
                }
                registeredPage = page;
            }
            // The page chooses among the registered overloads by the argument values.
            return page.findMethod(methods[0], args);
        }

        /**
         * Parameters of the types the engine knows (String, int, boolean, double, their boxes,
         * script objects and Object) are converted as the engine converts them. Map, List, Set,
         * Object[] and JSFunction parameters, and any script object type the value does not fit,
         * take their value from JsBridgeHelper.convertArgs. A missing argument is undefined, which
         * those parameters receive as null.
         */
        private static Object[] toJava(Context cx, Scriptable scope, Method method, Object[] args) {
            Class<?>[] types = method.getParameterTypes();
            Object[] given = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Missing arguments are padded with undefined and extra ones are dropped, so given
                // always matches the parameter count. For example, f(1) on a three-parameter
                // method gets (1, undefined, undefined).
                given[i] = i < args.length ? args[i] : Undefined.instance;
            }
            Object[] converted = null;
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // getTypeTag classifies the parameter type, and convertArg applies the engine's
                // usual coercion, for example the string "5" to 5 for an int parameter.
                int tag = FunctionObject.getTypeTag(types[i]);
                Object value = null;
                if (tag != FunctionObject.JAVA_UNSUPPORTED_TYPE) {
                    value = FunctionObject.convertArg(cx, scope, given[i], tag);
                }
                // A script-object parameter whose converted value is not an instance of the
                // declared type is sent to the helper as well, for example a plain object passed
                // where a NativeArray is declared.
                if (tag == FunctionObject.JAVA_UNSUPPORTED_TYPE
                        || (tag == FunctionObject.JAVA_SCRIPTABLE_TYPE && value != null && !types[i].isInstance(value))) {
                    if (converted == null) {
                        // convertArgs runs at most once per call and gets a copy of given, so the
                        // values already read from given stay unchanged.
                        converted = JsBridgeHelper.convertArgs(method, given.clone());
                    }
                    value = converted[i] == Undefined.instance ? null : converted[i];
                }
                values[i] = value;
            }
            return values;
        }

        /**
         * Arrays, lists, sets and maps become script arrays and objects through JsBridgeHelper.toJs
         * and get the scope's Array or Object prototype when they have none; other Java objects are
         * given to the script as Context.javaToJS gives them: strings, numbers and booleans as
         * script primitives, the rest wrapped.
         */
        private static Object toScript(Context cx, Scriptable scope, Object result) {
            Object value = JsBridgeHelper.toJs(result);
            // A value that already has a prototype keeps it. Only fresh arrays and objects are
            // tied to the scope, so script code can call Array and Object methods such as push on
            // them.
            if ((value instanceof NativeArray || value instanceof NativeObject)
                    && ((ScriptableObject) value).getPrototype() == null) {
                ScriptRuntime.setBuiltinProtoAndParent((ScriptableObject) value, scope,
                        value instanceof NativeArray ? TopLevel.Builtins.Array : TopLevel.Builtins.Object);
            }
            return Context.javaToJS(value, scope);
        }
    }
}
