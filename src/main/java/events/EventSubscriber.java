package events;

import org.greenrobot.eventbus.ThreadMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that receives events from AppEventBus; the thread it runs on as EventBus's
 * ThreadMode.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventSubscriber {
    /**
     * POSTING runs the subscriber on the thread that posted the event.
     */
    ThreadMode threadMode() default ThreadMode.POSTING;
}
