/*
 * Pairs a text with a drawable, with value equality. Two instances are equal when each field is
 * equal or both are null. The hash XORs the fields' hashes, treating null as 0.
 */
package app.text;

import android.graphics.drawable.Drawable;

import java.util.Objects;

public final class LabeledIcon {
    public final CharSequence text;
    public final Drawable icon;

    public LabeledIcon(CharSequence text, Drawable icon) {
        this.text = text;
        this.icon = icon;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof LabeledIcon) {
            LabeledIcon pair = (LabeledIcon) o;
            return Objects.equals(pair.text, this.text) &&
                    Objects.equals(pair.icon, this.icon);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        CharSequence charSequence = this.text;
        int hashCode = charSequence == null ? 0 : charSequence.hashCode();
        Drawable drawable = this.icon;
        return hashCode ^ (drawable != null ? drawable.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The label reads "Pair", and the two fields are separated by a single space.
        return "Pair{" + this.text + " " + this.icon + "}";
    }
}
