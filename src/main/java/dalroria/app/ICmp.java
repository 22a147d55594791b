/*
 * Contract for a component definition. It holds its data object, id, name, parent node and root
 * spec, and it receives a component instance in callbacks when that instance is validated, changes
 * state or expires. preNewInst takes the parent node instance.
 */
package dalroria.app;

import dalroria.app.node.INode;
import dalroria.app.node.INodeInst;
import dalroria.app.node.spec.ISpec;
import dalroria.app.vo.IVO;

public interface ICmp {
    void init();

    IVO getCmpData();

    void setCmpData(IVO value);

    String getId();

    void setId(String value);

    String getName();

    String getValName(ICmpInst cmpInst);

    String getFullId();

    void validState(ICmpInst cmpInst);

    void onValidState(ICmpInst cmpInst);

    void onStateChanged(ICmpInst cmpInst);

    void onExprieInst(ICmpInst cmpInst);

    void setParent(INode parent);

    INode getParent();

    ISpec getRoot();

    void setRoot(ISpec root);

    public ICmpInst preNewInst(INodeInst parentNodeInst);
}
