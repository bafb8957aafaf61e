/*
 * Tracks where a JSON writer is in the nesting of root, arrays and objects, one context per level,
 * with type 0 for root, 1 for array and 2 for object. A writer calls writeFieldName before each
 * object member and writeValue before each value, and uses the returned status code to pick the
 * separator to emit. Opening an array or object goes through a createChild method, which reuses
 * the single cached child of the current context, and closing goes back through clearAndGetParent.
 * An optional DupDetector, handed to each child as its child detector, rejects repeated field
 * names.
 */
package app.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonStreamContext;
import com.fasterxml.jackson.core.json.DupDetector;

/**
 * 写 JSON 时使用的上下文节点
 * Node 有parent 和 child 关系
 * 类型：0 根，1 数组，2 对象
 */
public class JsonWriteContext extends JsonStreamContext {
    public final JsonWriteContext parent;
    /**
     * May be null, which turns off duplicate-name checks for this context and for every child
     * created from it.
     */
    public DupDetector dupDetector;
    // 可复用的子上下文
    public JsonWriteContext child = null;
    public String currentName;
    /**
     * Set by writeFieldName and cleared by writeValue, so inside an object names and values must
     * alternate.
     */
    public boolean hasCurrentName;
    /**
     * Assigned value, if any (`null` if none)
     */
    public Object currentValue;

    public JsonWriteContext(int type, JsonWriteContext parent,
                            DupDetector dups, Object currValue) {
        super();
        _type = type;
        this.parent = parent;
        dupDetector = dups;
        // Starting the counter at -1 lets writeValue and writeFieldName tell the first entry from
        // later ones.
        _index = -1;
        currentValue = currValue;
    }

    public JsonWriteContext(int type, JsonWriteContext parent, DupDetector dups) {
        super();
        _type = type;
        this.parent = parent;
        dupDetector = dups;
        _index = -1;
    }

    public static JsonWriteContext createRootContext(DupDetector dd) {
        return new JsonWriteContext(TYPE_ROOT, null, dd);
    }

    // 可以访问它当前的entry
    @Override
    public final String getCurrentName() {
        return currentName;
    }

    // 当前关联的值
    @Override
    public Object getCurrentValue() {
        return currentValue;
    }

    @Override
    public void setCurrentValue(Object v) {
        currentValue = v;
    }

    /**
     * Any failure, including the checked JsonGenerationException, is rethrown through sneakyThrow
     * so the method needs no throws clause; the detector's source is attached only when it is a
     * JsonGenerator.
     */
    public final void checkDuplicateName(DupDetector dd, String name) {
        try {
            if (dd.isDup(name)) {
                Object src = dd.getSource();
                throw new JsonGenerationException("Duplicate field '" + name + "'", (src instanceof JsonGenerator) ? (JsonGenerator) src : null);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Drops the value tied to this level before popping; on the root context this returns null.
     */
    public JsonWriteContext clearAndGetParent() {
        currentValue = null;
        return parent;
    }

    public JsonWriteContext createChildArrayContext() {
        JsonWriteContext ctxt = child;
        if (ctxt == null) {
            // The child detector is created once, together with the child; later calls only reset
            // it.
            return child = new JsonWriteContext(TYPE_ARRAY, this,
                    (dupDetector == null) ? null : dupDetector.child());
        }
        return ctxt.reset(TYPE_ARRAY);
    }

    /**
     * @param currValue Optional current value associated with this context
     * @return A newly constructed child context, either by instantiating a new
     * context instance, or by recycling old instance (and initializing
     * it with specified arguments)
     */
    public JsonWriteContext createChildArrayContext(Object currValue) {
        JsonWriteContext ctxt = child;
        if (ctxt == null) {
            return child = new JsonWriteContext(TYPE_ARRAY, this,
                    (dupDetector == null) ? null : dupDetector.child(),
                    currValue);
        }
        return ctxt.reset(TYPE_ARRAY, currValue);
    }

    public JsonWriteContext createChildObjectContext() {
        JsonWriteContext ctxt = child;
        if (ctxt == null) {
            return child = new JsonWriteContext(TYPE_OBJECT, this,
                    (dupDetector == null) ? null : dupDetector.child());
        }
        return ctxt.reset(TYPE_OBJECT);
    }

    public JsonWriteContext createChildObjectContext(Object currValue) {
        JsonWriteContext ctxt = child;
        if (ctxt == null) {
            return child = new JsonWriteContext(TYPE_OBJECT, this,
                    (dupDetector == null) ? null : dupDetector.child(),
                    currValue);
        }
        return ctxt.reset(TYPE_OBJECT, currValue);
    }

    public DupDetector getDupDetector() {
        return dupDetector;
    }

    @Override
    public final JsonWriteContext getParent() {
        return parent;
    }

    /**
     * Resetting the detector keeps names seen during the previous use of a recycled child from
     * being reported as duplicates.
     */
    public JsonWriteContext reset(int type) {
        _type = type;
        _index = -1;
        currentName = null;
        hasCurrentName = false;
        currentValue = null;
        if (dupDetector != null) {
            dupDetector.reset();
        }
        return this;
    }

    public JsonWriteContext reset(int type, Object currValue) {
        _type = type;
        _index = -1;
        currentName = null;
        hasCurrentName = false;
        currentValue = currValue;
        if (dupDetector != null) {
            dupDetector.reset();
        }
        return this;
    }

    public JsonWriteContext withDupDetector(DupDetector dups) {
        dupDetector = dups;
        return this;
    }

    /**
     * @return 状态码，含义见 writeValue
     */
    public int writeFieldName(String name) {
        // Returns 4 outside an object, or when a name was already written and still waits for its
        // value.
        if (_type != TYPE_OBJECT || hasCurrentName) {
            return 4;
        }
        hasCurrentName = true;
        currentName = name;
        if (dupDetector != null) {
            checkDuplicateName(dupDetector, name);
        }
        // 0 for the first member, 1 (comma first) once writeValue has raised the counter to 0 or
        // more.
        return (_index < 0) ? 0 : 1;
    }

    /**
     * Method for writing a regular Array value, Object property name (inside
     * Object), as well as Object value or root-level value
     *
     * @return 状态码：0 无需分隔符，1 先写逗号，2 先写冒号，3 先写空格，4 需要值，5 需要字段名
     */
    public int writeValue() {
        // In an object, a value after writeFieldName gets status 2 (colon) and frees the name
        // slot; with no pending name the result is 5.
        if (_type == TYPE_OBJECT) { // First, field should have been named
            if (!hasCurrentName) {
                return 5;
            }
            hasCurrentName = false;
            _index++;
            return 2;
        }
        // As to array, need to add a comma unless this is the first entry
        if (_type == TYPE_ARRAY) {
            // Post-increment: the first array value sees -1 and gets 0, the second sees 0 and gets
            // 1 for a comma.
            int ix = _index++;
            return (ix >= 0) ? 1 : 0;
        }
        // In root context, slightly different handling... but also only the one value
        ++_index;
        return _index == 0 ? 0 : 3;
    }

    // 不声明受检异常而抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so the original throwable leaves unchanged and
        // the return is never reached.
        throw (T) thrown;
    }
}
