package components;

/**
 * The activity component, as generated entry points name it when they are installed.
 */
public interface ActivityComponent extends dagger.hilt.android.components.ActivityComponent {
}
