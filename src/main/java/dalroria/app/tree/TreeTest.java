/*
 * Rough memory check for the tree cache. main forces a collection, records free memory, builds and
 * initializes an OfferTree, constructs five more Offer objects, collects again and prints the drop
 * in free memory. OfferTree supplies four generated nodes through the loadTreeNodes hook that
 * Tree.init calls. Offer is a minimal ITreeNode whose only live data are its id, parent id and
 * counter-derived strings; its other IVO methods return null or do nothing.
 */
package dalroria.app.tree;

import dalroria.app.meta.IVOMeta;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.tree.impl.Tree;
import dalroria.app.vo.IVO;
import dalroria.resource.dao.IDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TreeTest {

    public static void main(String[] args) {
        // Collecting first makes the before and after freeMemory readings comparable; the printed
        // difference is approximate because gc is only a request.
        Runtime.getRuntime().gc();
        long beg = Runtime.getRuntime().freeMemory();
        OfferTree t = new OfferTree();
        t.init();
        new Offer("a1", "a2");
        new Offer("b1", "b2");
        new Offer("c1", "c2");
        new Offer("d1", "d2");
        new Offer("d1", "d2");

        Runtime.getRuntime().gc();
        long end = Runtime.getRuntime().freeMemory();
        System.out.println("消耗内容为: " + (beg - end));
    }

    public static class OfferTree extends Tree{

        public OfferTree() {
            id = "1";
            name = "销售品目录树";
        }

        @Override
        protected List<ITreeNode> loadTreeNodes() {
            List<ITreeNode> res = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                res.add(new Offer(i + "", (i % 10) + ""));
            }
            return res;
        }
    }

    public static class Offer implements ITreeNode{

        public String offer_id;
        public String parent_id;

        public Offer(String offer_id, String parent_id) {
            this.offer_id = offer_id;
            this.parent_id = parent_id;
        }

        /**
         * Shared counter advanced three times per construction by the field initializers below,
         * never reset between instances.
         */
        public static int next = 0;

        /**
         * Initializers run in order, so the first Offer built gets name "110", comments "221" and
         * details "222", and the next one gets name "113".
         */
        public String name = "11" + (next++);
        public String comments = "22" + (next++);
        public String details = "22" + (next++);

        @Override
        public String getParentId() {
            return parent_id;
        }

        @Override
        public String getId() {
            return offer_id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public IVOMeta getMeta() {
            return null;
        }

        @Override
        public void setId(String id) {

        }

        @Override
        public String getRootId() {
            return null;
        }

        @Override
        public void setRootId(String rootId) {

        }

        @Override
        public String getSpecId() {
            return null;
        }

        @Override
        public void setSpecId(String specId) {

        }

        @Override
        public IVOMng getMng() {
            return null;
        }

        @Override
        public void setMng(IVOMng nodeInst) {

        }

        @Override
        public String get(String id) {
            return null;
        }

        @Override
        public void set(String id, String value) {

        }

        @Override
        public Map saveToMap() {
            return null;
        }

        @Override
        public void readFromMap(Map map) {

        }

        @Override
        public String getTableCode() {
            return null;
        }

        @Override
        public IVO cloneObj() {
            return null;
        }

        @Override
        public String getKey() {
            return null;
        }

        @Override
        public IDAO getDao() {
            return null;
        }

        @Override
        public String getValue() {
            return null;
        }

        @Override
        public Set<String> getUpdateFieldSet() {
            return null;
        }

        @Override
        public void setVoAction(String voAction) {

        }

        @Override
        public String getVoAction() {
            return null;
        }
    }
}
