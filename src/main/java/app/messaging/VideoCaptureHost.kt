package app.messaging

import camera.api.CameraHostApi
import camera.bridge.PigeonRegistrar

/** The VideoCapture host API. */
class VideoCaptureHost(pigeonRegistrar: PigeonRegistrar) : CameraHostApi(pigeonRegistrar)
