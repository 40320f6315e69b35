package app.script;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;

/**
 * Runs a call on an IdFunctionObject, given its context, scope, this-object and arguments.
 */
public interface IdCallHandler {
    Object execIdCall(IdFunctionObject function, Context context, Scriptable scope, Scriptable thisObject, Object[] args);
}
