package app.script;

/**
 * Runs a call on an IdFunction, given its context, scope, this-object and arguments.
 */
public interface IdCallHandler {
    Object execIdCall(IdFunction function, JsContext context, JSObject scope, JSObject thisObject, Object[] args);
}
