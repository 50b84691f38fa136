/*
 * Keeps one EventBus for the process, built with an index that finds subscriber methods by the
 * EventSubscriber annotation. register and unregister first check whether the object is already
 * registered, so repeating either call changes nothing. post hands events straight to that bus.
 */
package events;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus: EventBus, whose subscribers are the public one-argument methods marked
 * {@link EventSubscriber} (found through a subscriber index).
 */
public final class AppEventBus {
    /**
     * Volatile, so a thread that reads a non-null instance outside the lock also sees it fully
     * built.
     */
    private static volatile AppEventBus instance;

    private final EventBus bus;

    private AppEventBus() {
        // With both switches off, an event that has no subscriber causes no log line and no
        // NoSubscriberEvent.
        bus = EventBus.builder()
                .addIndex(new AnnotatedIndex())
                .logNoSubscriberMessages(false)
                .sendNoSubscriberEvent(false)
                .build();
    }

    public static AppEventBus getInstance() {
        if (instance == null) {
            synchronized (AppEventBus.class) {
                // Checked again inside the lock, because another thread may have built the
                // instance while this one waited.
                if (instance == null) {
                    instance = new AppEventBus();
                }
            }
        }
        return instance;
    }

    public void register(Object subscriber) {
        // EventBus rejects a second registration of the same object, so this check turns a repeat
        // call into a no-op.
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        bus.post(event);
    }

    private static final class AnnotatedIndex implements SubscriberInfoIndex {
        @Override
        public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
            List<SubscriberMethodInfo> methods = new ArrayList<>();
            // getDeclaredMethods lists only this class's own methods, of any visibility. Only
            // public ones that take exactly one parameter are kept, and that parameter's type is
            // taken as the event type.
            for (Method method : subscriberClass.getDeclaredMethods()) {
                EventSubscriber annotation = method.getAnnotation(EventSubscriber.class);
                if (annotation != null && Modifier.isPublic(method.getModifiers())
                        && method.getParameterTypes().length == 1) {
                    methods.add(new SubscriberMethodInfo(method.getName(), method.getParameterTypes()[0],
                            annotation.threadMode()));
                }
            }
            // Null tells EventBus that this index has no subscriber methods for the class.
            if (methods.isEmpty()) {
                return null;
            }
            return new SimpleSubscriberInfo(subscriberClass, true, methods.toArray(new SubscriberMethodInfo[0]));
        }
    }
}
