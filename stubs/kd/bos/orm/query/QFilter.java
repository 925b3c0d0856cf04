// Stand-in for the host's QFilter: a condition on a property, joined by and to others.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Whether the row meets this condition and every one joined to it. */
    public boolean test(DynamicObject row) {
        Object actual = normalize(row.get(property));
        boolean match = QCP.in.equals(cp)
                ? ((Collection<?>) value).stream().anyMatch(v -> Objects.equals(normalize(v), actual))
                : Objects.equals(normalize(value), actual);
        return match && ands.stream().allMatch(filter -> filter.test(row));
    }

    private static Object normalize(Object value) {
        return value instanceof Number ? new BigDecimal(value.toString()).stripTrailingZeros() : value;
    }
}
