/*
 * Stand-in for io.realm.annotations.PrimaryKey (io.realm:realm-android-library), see
 * io.realm.Realm: kept at run time, since the stand-in finds the key field by reflection.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
