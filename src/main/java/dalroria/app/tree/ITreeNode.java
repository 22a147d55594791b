/*
 * Value object placed in a tree, linked to its parent by id; roots return null.
 */
package dalroria.app.tree;

import dalroria.app.vo.IVO;

public interface ITreeNode extends IVO{

    /**
     * 获取父节点ID，如果是根节点，就返回null
     */
    public String getParentId();

    /**
     * 节点Id, 在一颗树中, 是唯一的.
     */
    @Override
    public String getId();

    @Override
    public String getName();
}
