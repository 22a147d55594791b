/*
 * Action instance that forwards execute to its component, passing itself first, and takes its id
 * from the component, so all instances of one action share that id.
 */
package dalroria.app.action.impl;

import dalroria.app.ICmp;
import dalroria.app.action.IAction;
import dalroria.app.action.IActionInst;
import dalroria.app.impl.CmpInst;
import dalroria.app.node.INodeInst;

public class ActionInst extends CmpInst implements IActionInst {
    public ActionInst(ICmp spec, INodeInst parent) {
        super(spec, parent);
    }

    @Override
    public IAction getCmp() {
        // The cast holds when the instance is built by Action.newInst; a non-IAction component
        // passed to the constructor makes this throw ClassCastException.
        return (IAction) this.cmp;
    }

    @Override
    public String getId() {
        return this.getCmp().getId();
    }

    @Override
    public void execute(Object... params) {
        this.getCmp().execute(this, params);
    }
}
