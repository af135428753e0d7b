/*
 * Gives Lua scripts access to a document of nodes through a global table named "doc". That table
 * holds getById, getByAttr and validate, all backed by an IDocScriptable. Nodes are returned as
 * Node userdata values wrapping INodeScriptable objects. Any key read on a Node is looked up in
 * one eventTable shared by all nodes, which holds the attr and event functions. So node:attr(...)
 * and node:event(...) reach nodeAttr and nodeEvent with the node as self. call() must run, as it
 * does when the library is loaded, before any Node field is read, because it creates that table.
 */
package com.alipay.android.mini.lua.extension;

import com.alipay.android.app.sys.IDispose;
import com.alipay.android.mini.lua.LuaErrorHandler;
import com.alipay.android.mini.lua.scriptable.IDocScriptable;
import com.alipay.android.mini.lua.scriptable.INodeScriptable;

import java.util.List;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

public class DocLib extends TwoArgFunction implements IDispose {
    public static final String NAME = "doc";

    /**
     * Opcodes 0 to 2 match the positions in FUNCTION_NAMES. Opcodes 3 and 4 are a node-function
     * position plus ATTR_INDEX, so attr is 3 and event is 4.
     */
    private static final int GET_BY_ID_INDEX = 0;

    private static final int GET_BY_ATTR_INDEX = 1;

    private static final int VALIDATE_INDEX = 2;

    private static final int ATTR_INDEX = 3;

    private static final int EVENT_INDEX = 4;

    public static final String[] FUNCTION_NAMES = new String[] { "getById", "getByAttr", "validate", };

    public static final String[] NODE_FUNCTION_NAMES = new String[] { "attr", "event", };

    private static final LuaValue NIL_VALUE = NIL;

    private IDocScriptable scriptable = null;

    /**
     * Created in call() and shared by every Node from this library. It is null until the library
     * has been loaded.
     */
    private LuaTable eventTable;

    /**
     * Extending LuaValue lets Java hand a node straight to scripts as a value.
     */
    public final class Node extends LuaValue {

        private INodeScriptable scriptable = null;

        public Node(INodeScriptable scriptable) {
            this.scriptable = scriptable;
        }

        public String getAttr(String name) {
            return this.scriptable.getAttr(name);
        }

        @Override
        public int type() {
            // 7 is Lua's userdata type code, matching the type name reported below.
            return 7;
        }

        @Override
        public String typename() {
            return "userdata";
        }

        // 节点上的attr、event函数从eventTable中查找
        @Override
        public LuaValue get(LuaValue key) {

            // Every key resolves through the shared table, so node.attr and node.event return the
            // two node functions. Any other key returns nil, because a Node has no fields of its
            // own.
            return eventTable.get(key);
        }

        public void setEvent(String name, LuaValue event) {
            this.scriptable.setEvent(name, event);
        }

        public boolean checkAttr(String key, String value) {
            return this.scriptable.checkAttr(key, value);
        }

    }

    /**
     * Returns null for any value that is not a Node, such as a table or string passed where a node
     * is expected.
     */
    private static Node toNode(LuaValue nodeTbl) {
        return (nodeTbl instanceof Node) ? (Node) nodeTbl : null;
    }

    /**
     * Builds a 1-based Lua array. For example, two nodes become t[1] and t[2]. A null or empty
     * list gives an empty table, not nil.
     */
    private Varargs toNodeTable(List<INodeScriptable> nodeList) {
        LuaTable nodeTbl = new LuaTable();

        if (null != nodeList && nodeList.size() != 0) {
            int len = nodeList.size();
            for (int i = 0; i < len; ++i) {
                INodeScriptable scriptable = nodeList.get(i);
                Node node = new Node(scriptable);
                nodeTbl.set(i + 1, node);
            }
        }

        return nodeTbl;
    }

    public DocLib(IDocScriptable scriptable) {
        this.setScriptable(scriptable);
    }

    public IDocScriptable getScriptable() {
        return this.scriptable;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.luaj.vm2.lib.TwoArgFunction#call(org.luaj.vm2.LuaValue,
     * org.luaj.vm2.LuaValue)
     */
    @Override
    public LuaValue call(LuaValue modname, LuaValue env) {
        LuaTable doc = new LuaTable();

        for (int i = 0; i < FUNCTION_NAMES.length; ++i) {
            DocFunction func = new DocFunction(i, FUNCTION_NAMES[i], this);
            doc.set(FUNCTION_NAMES[i], func);
        }

        // A new table replaces any earlier one each time the library is loaded.
        this.eventTable = new LuaTable();
        for (int i = 0; i < NODE_FUNCTION_NAMES.length; ++i) {
            // The offset gives "attr" opcode 3 and "event" opcode 4, which DocFunction handles by
            // keeping the node as self.
            DocFunction func = new DocFunction(i + ATTR_INDEX, NODE_FUNCTION_NAMES[i], this);
            this.eventTable.set(NODE_FUNCTION_NAMES[i], func);
        }

        env.set(NAME, doc);
        return doc;
    }

    /**
     * self is the node the method was called on. args holds only the arguments after it. With no
     * arguments, or a self that is not a Node, the result is nil.
     */
    public Varargs nodeAttr(LuaValue self, Varargs args) {
        if (args.narg() == 0) {
            return NIL_VALUE;
        }

        Node node = toNode(self);
        if (node == null) {
            return NIL_VALUE;
        }

        int len = args.narg();
        Varargs varargs = null;

        // With two or more arguments, node:attr("type", "text") returns whether the attribute has
        // that value. Any error gives false.
        if (len >= 2) { // 两个参数，checkAttr
            boolean ok = false;
            try {
                String key = args.checkjstring(1);
                String value = args.checkjstring(2);

                ok = node.checkAttr(key, value);
            } catch (LuaError e) {
                LuaErrorHandler.handle(e);
            } catch (Exception e) {
                e.printStackTrace();
            }

            varargs = LuaValue.valueOf(ok);
        } else if (len >= 1) { // 一个参数，getAttr
            String value = null;
            try {
                String key = args.checkjstring(1);
                value = node.getAttr(key);
            } catch (LuaError e) {
                LuaErrorHandler.handle(e);
            } catch (Exception e) {
                e.printStackTrace();
            }

            varargs = (null == value) ? NIL_VALUE : LuaValue.valueOf(value);
        } else { // 没有参数，返回NIL
            varargs = NIL_VALUE;
        }

        return varargs;
    }

    /**
     * Registers a Lua function on the node under an event name, for example node:event("onclick",
     * f). The result is always nil. Fewer than two arguments, or a self that is not a Node, does
     * nothing.
     */
    public Varargs nodeEvent(LuaValue self, Varargs args) {
        if (args.narg() < 2) {
            return NIL_VALUE;
        }

        Node node = toNode(self);
        if (node == null) {
            return NIL_VALUE;
        }

        final int LEN = args.narg();

        try {
            if (LEN >= 2) {
                String name = args.checkjstring(1);
                // A second argument that is not a function raises LuaError. The handler receives
                // it, and no event is set.
                LuaFunction event = args.checkfunction(2);
                node.setEvent(name, event);
            }
        } catch (LuaError e) {
            LuaErrorHandler.handle(e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return NIL_VALUE;
    }

    /**
     * @param scriptable the scriptable to set
     */
    public void setScriptable(IDocScriptable scriptable) {
        this.scriptable = scriptable;
    }

    /**
     * Returns Java null, not Lua nil, when there is no id, the id is unknown, or an error occurs.
     * DocFunction converts that null to nil.
     */
    public Node getById(Varargs args) {
        if (args.narg() < 1) {
            return null;
        }
        INodeScriptable scriptable = null;
        try {
            String id = args.checkjstring(1);
            scriptable = this.getScriptable().getById(id);
        } catch (LuaError e) {
            LuaErrorHandler.handle(e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return scriptable == null ? null : new Node(scriptable);
    }

    /**
     * Fewer than two arguments returns NONE, giving zero results. A lookup with no matches still
     * returns an empty table.
     */
    public Varargs getByAttr(Varargs args) {
        if (args.narg() < 2) {
            return NONE;
        }
        Varargs varargs = NONE;

        try {
            String name = args.checkjstring(1);
            String value = args.checkjstring(2);
            List<INodeScriptable> nodeList = this.scriptable.getByAttr(name, value);
            varargs = this.toNodeTable(nodeList);
        } catch (LuaError e) {
            LuaErrorHandler.handle(e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return varargs;
    }

    /**
     * Ignores its arguments and returns the scriptable's validation result as a Lua boolean.
     */
    public Varargs validate(Varargs args) {
        return LuaValue.valueOf(this.scriptable.validate());
    }

    @Override
    public void dispose() {
        // After this call, every doc function except the node lookups would fail on the null
        // scriptable.
        this.scriptable = null;
    }

    // doc function
    static final class DocFunction extends VarArgFunction {

        private DocLib owner;

        public DocFunction(int index, String name, DocLib owner) {
            this.opcode = index;
            this.name = name;
            this.owner = owner;
        }

        @Override
        public Varargs invoke(Varargs args) {
            Varargs varargs = NONE;
            switch (this.opcode) {
            case GET_BY_ID_INDEX:
                // The first argument, the doc table in colon-call syntax, is dropped. A null node
                // becomes NIL so the script sees nil.
                varargs = this.owner.getById(args.subargs(2));
                if (varargs == null) {
                    varargs = NIL;
                }
                break;

            case GET_BY_ATTR_INDEX:
                varargs = this.owner.getByAttr(args.subargs(2));
                break;

            case VALIDATE_INDEX:
                varargs = this.owner.validate(args.subargs(2));
                break;

            // Node methods keep the first argument, because with colon syntax it is the Node
            // itself, and pass it on as self.
            case ATTR_INDEX: {
                LuaValue node = args.arg(1);
                Varargs proj = args.subargs(2);
                varargs = this.owner.nodeAttr(node, proj);
            }
                break;

            case EVENT_INDEX: {
                LuaValue node = args.arg(1);
                Varargs proj = args.subargs(2);
                varargs = this.owner.nodeEvent(node, proj);
            }
                break;

            // Unknown opcodes return no results instead of falling through to the superclass.
            default:
                varargs = NONE;
                break;
            }

            return varargs;
        }
    }
}
