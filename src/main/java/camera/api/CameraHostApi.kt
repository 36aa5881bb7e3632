/*
 * Wraps one shared registrar; codecSource and registrar both return that same object.
 */
package camera.api

import camera.bridge.PigeonRegistrar

/** A camera host API that creates CameraX objects for the other side: its registrar gives the codec and the instances. */
open class CameraHostApi(val pigeonRegistrar: PigeonRegistrar) {
    val codecSource: PigeonRegistrar get() = pigeonRegistrar
    val registrar: PigeonRegistrar get() = pigeonRegistrar
}
