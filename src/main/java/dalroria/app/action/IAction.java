/*
 * Action component contract: it repeats three ICmp getters and adds execute, which receives the
 * acting instance and free arguments, plus newInst.
 */
package dalroria.app.action;

import dalroria.app.ICmp;
import dalroria.app.node.INodeInst;

public interface IAction extends ICmp {
    @Override
    String getFullId();

    @Override
    String getId();

    @Override
    String getName();

    public void execute(IActionInst actionInst, Object... params);

    public IActionInst newInst(INodeInst parentNodeInst);
}
