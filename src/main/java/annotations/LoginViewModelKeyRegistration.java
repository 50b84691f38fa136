package annotations;

import dagger.MapKey;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention (RetentionPolicy.RUNTIME)
@Target ({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
@MapKey
public @interface LoginViewModelKeyRegistration {

    // Long map key; a duplicate value in the same map is a Dagger error.
    long value();
}
