/*
 * Instance side of an action: execute takes only the arguments, and getCmp narrows the component
 * to IAction.
 */
package dalroria.app.action;

import dalroria.app.ICmpInst;

public interface IActionInst extends ICmpInst {

    @Override
    String getFullId();

    @Override
    public void validState();

    @Override
    String getId();

    public void execute(Object... params);

    public IAction getCmp();
}
