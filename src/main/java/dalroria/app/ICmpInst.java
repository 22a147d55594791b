/*
 * Contract for a component instance placed under a parent node instance and a root VO manager. It
 * exposes ids and names, a string-keyed extension store, flags for validation, VO add/load/delete
 * in progress, visibility and read-only, min and max element counts, and its defining ICmp.
 */
package dalroria.app;

import dalroria.app.node.INodeInst;
import dalroria.app.node.vonode.IRootVOMng;

public interface ICmpInst {
    public static final String SPLIT = "/";

    String getId();

    String getFullId();

    String getName();

    String getValName();

    public INodeInst getParent();

    public IRootVOMng getRoot();

    Object getExt(String key);

    void setExt(String key, Object value);

    void inValidState();

    void validState();

    boolean isValidStating();

    boolean isStateValid();

    boolean isAddingVO();

    boolean isLoadingVO();

    boolean isDelingVO();

    boolean isAddingCmpInst();

    void setIsAddingCmpInst(boolean value);

    boolean isVisuable();

    void setIsVisuable(boolean isVisuable);

    boolean isReadOnly();

    void setIsReadOnly(boolean isReadOnly);

    int getMinEls();

    void setMinEls(int value);

    int getMaxEls();

    void setMaxEls(int value);

    ICmp getCmp();
}
