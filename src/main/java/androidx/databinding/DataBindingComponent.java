package androidx.databinding;

/**
 * The component the data binding runtime hands to every binding. The Android Gradle plugin would
 * generate it with one getter per instance binding adapter; this app declares none, so it is
 * empty.
 */
public interface DataBindingComponent {
}
