/*
 * Abstract base for actions in which subclasses supply only execute, while newInst wraps this
 * component in an ActionInst under the given parent. The value name is the component name for
 * every instance, and init and onStateChanged do nothing.
 */
package dalroria.app.action.impl;

import dalroria.app.ICmpInst;
import dalroria.app.action.IAction;
import dalroria.app.action.IActionInst;
import dalroria.app.impl.Cmp;
import dalroria.app.node.INodeInst;

public abstract class Action extends Cmp implements IAction {
    @Override
    public String getValName(ICmpInst cmpInst) {
        return this.getName();
    }

    @Override
    public ICmpInst preNewInst(INodeInst parentNodeInst) {
        return null;
    }

    @Override
    public void onStateChanged(ICmpInst cmpInst) {
    }

    @Override
    public abstract void execute(IActionInst actionInst, Object... params);

    @Override
    public IActionInst newInst(INodeInst parentNodeInst) {
        return new ActionInst(this, parentNodeInst);
    }

    @Override
    public void init() {

    }
}
