/*
 * A serializable, mutable box for one item. Its text is the item's text, or "null" while the box
 * is empty.
 */
package kotlin.jvm.internal;

import java.io.Serializable;

public final class ValueHolder implements Serializable {

    public com.kakao.adfit.ads.AdModel.Item value;

    public final String toString() {
        return String.valueOf(value);
    }
}
