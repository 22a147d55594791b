/*
 * Contract for a named, identified tree of nodes: lookup by id, by name pattern or by parent,
 * iteration over all nodes, and an init step.
 */
package dalroria.app.tree;

import java.util.List;

public interface ITree extends Iterable<ITreeNode>{

    /**
     * 依据名字正则匹配, 可能会存在重名的节点
     */
    public List<ITreeNode> getNodesByName(String nodeName);

    public ITreeNode getNodeById(String nodeId);

    public List<ITreeNode> getChildNodes(String parentNodeId);

    /**
     * 获取树名
     */
    public String getName();

    public void setId(String id);

    public String getId();

    /**
     * 初始化树结构
     */
    public void init();

}
