/*
 * Corrects Reed-Solomon errors in place and also adapts one stored object to several callback and
 * helper roles. Each constructor stores a different kind of object in the single field. Each
 * method then casts that field to the one type it needs, so a method only works on an instance
 * built by the matching constructor. The decoder computes syndromes and runs the extended
 * Euclidean algorithm to get the error locator and evaluator. It then finds roots by trial,
 * computes magnitudes and XORs the corrections into the caller's array.
 */
package app.ecc

import F.TextViewHolder

import Fd.Service

import G3.TaskQueue

import Gc.StoreMaintenanceSuspend

import J9.ServiceHolder

import L.CaptureRequestOptionsBuilder
import L.Disposable
import L.MutableOptions
import L.OptionPriority

import P.FutureCallback

import Pc.AfMode

import Q6.EventDispatcher

import R5.SessionInfo

import W7.GenericGFPoly
import W7.JsonHolder

import Y4.SessionInformationProvider

import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler

import com.google.android.gms.internal.mlkit_vision_face_bundled.i5_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.t4_2

import dc.ViewContextManager

import i6.AgentState

import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.LinkedList
import java.util.Objects

import kf.CompletionState

import pd.EventSink

import r6.Logger

import s9.AnalyticsConnectorImpl

import td.JsonException
import td.JsonObject

import vb.GenericGF
import vb.ReedSolomonException

import w8.CompletionListener

import x.Camera2Options

import x7.ReadyListener

import y.CaptureSession

import y3.HandlerExecutor

import z.CameraDeviceCompatApi28
import z.CameraDeviceCompatBase

import z9.AnalyticsListener

/**
 * The field holds whatever object the chosen constructor produced. Every interface method
 * reinterprets it by cast, so calling a method meant for another constructor's object fails at the
 * cast.
 */
class ReedSolomonDecoder(@JvmField val field: Any?) :
    CompletionListener,
    TextViewHolder,
    FutureCallback<Void>,
    EventSink,
    AnalyticsListener {

    /**
     * A null holder throws here at construction rather than later inside setService, which casts
     * the field to ServiceHolder.
     */
    constructor(holder: ServiceHolder) : this(Objects.requireNonNull<Any>(holder))

    /**
     * When the "anchor" lookup yields null, no JsonHolder is built and the field itself is null.
     */
    @Throws(JsonException::class)
    constructor(json: JsonObject) : this(i5_2.d("anchor", json)?.let { JsonHolder(28, it) })

    /**
     * Only the view context manager is stored; startView and stopView cast the field back to it.
     */
    constructor(
        sessionInformationProvider: SessionInformationProvider,
        viewContextManager: ViewContextManager,
        eventDispatcher: EventDispatcher
    ) : this(viewContextManager)

    /**
     * On API 28 and above the compat wrapper gets the device with a null second argument. Below 28
     * the handler is wrapped in a HandlerExecutor instead.
     */
    constructor(device: CameraDevice, handler: Handler) : this(
        if (Build.VERSION.SDK_INT >= 28) {
            CameraDeviceCompatApi28(Objects.requireNonNull(device), null)
        } else {
            CameraDeviceCompatBase(device, HandlerExecutor(handler))
        }
    )

    /**
     * The stored list is a read-only view, so later changes made through the original ArrayList
     * still show through it.
     */
    constructor(list: ArrayList<*>) : this(Collections.unmodifiableList(list))

    /**
     * Kind 8 yields the options builder that setCaptureRequestOption expects. Any other value
     * stores an empty HashSet.
     */
    constructor(kind: Int) : this(
        when (kind) {
            8 -> CaptureRequestOptionsBuilder.create()
            else -> HashSet<Any>()
        }
    )

    override fun onComplete(success: Boolean) {
        // A false result leaves the completion state unchanged; a completed flag is never reset
        // here.
        if (success) {
            (field as CompletionState).completed = true
        }
    }

    /**
     *
     * @param received received codewords
     * @param twoS number of error-correction codewords available
     * @throws ReedSolomonException if decoding fails for any reason
     */
    @Throws(ReedSolomonException::class)
    fun decodeErrors(
        received: IntArray,
        twoS: Int
    ) {
        if (received.isEmpty()) {
            throw IllegalArgumentException()
        }
        // Leading zero coefficients are dropped before the received polynomial is evaluated
        var coefficients = received
        val length = received.size
        // Example: [0,0,5,7] gives firstNonZero 2 and coefficients [5,7], while [0,0,0] becomes
        // [0]. A one-element array is used as is.
        if (length > 1 && received[0] == 0) {
            var firstNonZero = 1
            while (firstNonZero < length && received[firstNonZero] == 0) {
                firstNonZero++
            }
            if (firstNonZero == length) {
                coefficients = intArrayOf(0)
            } else {
                val trimmedLength = length - firstNonZero
                coefficients = IntArray(trimmedLength)
                System.arraycopy(received, firstNonZero, coefficients, 0, trimmedLength)
            }
        }
        // Syndrome i is stored at index twoS-1-i, so the highest power comes first and S0 becomes
        // the constant term of the syndrome polynomial.
        val syndromeCoefficients = IntArray(twoS)
        var noError = true
        val gf = field as GenericGF
        // Syndromes: the received polynomial evaluated at each generator power
        for (i in 0 until twoS) {
            // The evaluation point is the field element at exponent generatorBase+i.
            val point = gf.expTable[gf.generatorBase + i]
            var eval: Int
            // At point 0 only the constant term survives, which is the last coefficient. At point
            // 1 every power is 1, so the value is the XOR of all coefficients. Otherwise Horner's
            // rule is used.
            if (point == 0) {
                eval = coefficients[coefficients.size - 1]
            } else if (point == 1) {
                eval = 0
                for (coefficient in coefficients) {
                    eval = eval xor coefficient
                }
            } else {
                eval = coefficients[0]
                for (j in 1 until coefficients.size) {
                    eval = gf.multiply(point, eval) xor coefficients[j]
                }
            }
            syndromeCoefficients[syndromeCoefficients.size - 1 - i] = eval
            if (eval != 0) {
                noError = false
            }
        }
        // All syndromes zero means no detectable error, and received is returned untouched.
        if (noError) {
            return
        }
        val syndrome = GenericGFPoly(gf, syndromeCoefficients)
        if (twoS < 0) {
            throw IllegalArgumentException()
        }
        // Coefficients of length twoS+1 with a leading 1 form the monomial x^twoS, the first
        // Euclidean operand.
        val monomialCoefficients = IntArray(twoS + 1)
        monomialCoefficients[0] = 1
        var rLast = syndrome
        var r = GenericGFPoly(gf, monomialCoefficients)
        // The swap makes rLast the higher-degree operand, so the first division divides it by r.
        if (r.degree() >= rLast.degree()) {
            val temp = r
            r = rLast
            rLast = temp
        }
        val zero = gf.zero
        var t = gf.one
        var tLast = zero

        // Extended Euclidean algorithm
        while (r.degree() * 2 >= twoS) {
            if (r.isZero()) {
                throw ReedSolomonException("r_{i-1} was zero")
            }
            // The inverse of r's leading coefficient turns each quotient step into a multiply
            // instead of a field division.
            val dltInverse = gf.inverse(r.getCoefficient(r.degree()))
            var q = zero
            // Each pass cancels rLast's leading term. It adds scale·x^degreeDiff to the quotient q
            // and subtracts that multiple of r, until rLast's degree drops below r's or rLast is
            // zero.
            while (rLast.degree() >= r.degree() && !rLast.isZero()) {
                val degreeDiff = rLast.degree() - r.degree()
                val scale = gf.multiply(rLast.getCoefficient(rLast.degree()), dltInverse)
                if (degreeDiff < 0) {
                    throw IllegalArgumentException()
                }
                val monomial: GenericGFPoly
                if (scale == 0) {
                    monomial = zero
                } else {
                    // An array of length degreeDiff+1 with scale at index 0 encodes
                    // scale·x^degreeDiff.
                    val monomialTerms = IntArray(degreeDiff + 1)
                    monomialTerms[0] = scale
                    monomial = GenericGFPoly(gf, monomialTerms)
                }
                q = q.addOrSubtract(monomial)
                if (degreeDiff < 0) {
                    throw IllegalArgumentException()
                }
                val rField = r.field as GenericGF
                val multiple: GenericGFPoly
                if (scale == 0) {
                    multiple = rField.zero
                } else {
                    val rCoefficients = r.coefficients as IntArray
                    val rSize = rCoefficients.size
                    // The trailing degreeDiff zeros shift the scaled r up by x^degreeDiff.
                    val shifted = IntArray(degreeDiff + rSize)
                    for (k in 0 until rSize) {
                        shifted[k] = rField.multiply(rCoefficients[k], scale)
                    }
                    multiple = GenericGFPoly(rField, shifted)
                }
                rLast = rLast.addOrSubtract(multiple)
            }

            val tField = t.field as GenericGF
            val qField = q.field as GenericGF
            if (qField != tField) {
                throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
            }
            val product: GenericGFPoly
            // Schoolbook product, where XOR serves as field addition. An empty product falls back
            // to the zero polynomial.
            if (!q.isZero() && !t.isZero()) {
                val qCoefficients = q.coefficients as IntArray
                val qSize = qCoefficients.size
                val tCoefficients = t.coefficients as IntArray
                val tSize = tCoefficients.size
                val productCoefficients = IntArray(qSize + tSize - 1)
                for (k in 0 until qSize) {
                    val qCoefficient = qCoefficients[k]
                    for (m in 0 until tSize) {
                        productCoefficients[k + m] =
                            productCoefficients[k + m] xor qField.multiply(qCoefficient, tCoefficients[m])
                    }
                }
                product = GenericGFPoly(qField, productCoefficients)
            } else {
                product = qField.zero
            }
            // nextT = q·t + tLast. In characteristic 2, addition and subtraction are the same
            // operation.
            val nextT = product.addOrSubtract(tLast)

            // A valid division leaves a remainder of lower degree than the divisor, so anything
            // else means the arithmetic broke down.
            if (rLast.degree() >= r.degree()) {
                throw IllegalStateException("Division algorithm failed to reduce polynomial? r: $rLast, rLast: $r")
            }
            // The old divisor becomes the next dividend and the remainder becomes the next
            // divisor. The t values shift in the same way.
            val remainder = rLast
            rLast = r
            r = remainder
            tLast = t
            t = nextT
        }

        // Dividing both results by sigmaTilde(0) normalises the error locator so its constant term
        // is 1. A zero constant cannot be normalised.
        val sigmaTildeAtZero = t.getCoefficient(0)
        if (sigmaTildeAtZero == 0) {
            throw ReedSolomonException("sigmaTilde(0) was zero")
        }
        val inverse = gf.inverse(sigmaTildeAtZero)
        val sigmaOmega = arrayOf(t.multiply(inverse), r.multiply(inverse))
        val sigma = sigmaOmega[0]
        val omega = sigmaOmega[1]

        // Error locations: inverses of the roots of the error locator
        val numErrors = sigma.degree()
        val errorLocations: IntArray
        // For sigma = 1 + c·x the single root is c^-1, so its inverse c is the location itself and
        // no search is needed.
        if (numErrors == 1) {
            errorLocations = intArrayOf(sigma.getCoefficient(1))
        } else {
            errorLocations = IntArray(numErrors)
            var e = 0
            var i = 1
            // Every nonzero field element is tried as a root, and each root's inverse is recorded
            // as a location. The search stops early once numErrors roots are found.
            while (i < gf.size && e < numErrors) {
                if (sigma.evaluateAt(i) == 0) {
                    errorLocations[e] = gf.inverse(i)
                    e++
                }
                i++
            }
            // Fewer roots than the locator's degree means the errors exceed what twoS syndromes
            // can correct.
            if (e != numErrors) {
                throw ReedSolomonException("Error locator degree does not match number of roots")
            }
        }

        // Error magnitudes by Forney's formula
        val errorLocatorDegree = errorLocations.size
        val errorMagnitudes = IntArray(errorLocatorDegree)
        for (i in 0 until errorLocatorDegree) {
            val xiInverse = gf.inverse(errorLocations[i])
            var denominator = 1
            for (j in 0 until errorLocatorDegree) {
                if (i != j) {
                    val term = gf.multiply(errorLocations[j], xiInverse)
                    // Flipping the low bit equals 1 + term in the field, giving the factor (1 +
                    // Xj·Xi^-1).
                    denominator = gf.multiply(denominator, if ((term and 1) == 0) term or 1 else term and 1.inv())
                }
            }
            errorMagnitudes[i] = gf.multiply(omega.evaluateAt(xiInverse), gf.inverse(denominator))
            // With a nonzero generator base, the magnitude needs an extra factor of Xi^-1.
            if (gf.generatorBase != 0) {
                errorMagnitudes[i] = gf.multiply(errorMagnitudes[i], xiInverse)
            }
        }

        for (i in errorLocations.indices) {
            val lastPosition = received.size - 1
            val location = errorLocations[i]
            if (location == 0) {
                throw IllegalArgumentException()
            }
            // Positions count from the end of the array, where the last element is x^0. Example: a
            // location at exponent 3 in a 10-element array gives index 6.
            val position = lastPosition - gf.logTable[location]
            if (position < 0) {
                throw ReedSolomonException("Bad error location")
            }
            // Corrections go into the caller's untrimmed array, so any stripped leading zeros
            // still count toward the indices.
            received[position] = received[position] xor errorMagnitudes[i]
        }
    }

    fun setService(service: Service) {
        // The service is stored before listeners are notified, so each listener can read it from
        // its onReady.
        val holder = field as ServiceHolder
        holder.service = service
        for (listener in holder.listeners as LinkedList<*>) {
            (listener as ReadyListener).onReady()
        }
        (holder.listeners as LinkedList<*>).clear()
        holder.pending = null
    }

    fun setCaptureRequestOption(key: CaptureRequest.Key<*>, value: Any?, priority: OptionPriority) {
        // The key is wrapped as an option, then inserted with the given priority and value.
        val option = Camera2Options.createOption(key)
        (field as CaptureRequestOptionsBuilder).insertOption(option, priority, value)
    }

    fun startView(name: String?) {
        val sessionInfo: SessionInfo = t4_2.a(AgentState.current)
        // The view starts only when the session is active with capture enabled and the name is
        // non-empty. Otherwise the call just logs at debug level.
        if (sessionInfo.active && sessionInfo.captureEnabled && name != null && name.length != 0) {
            val viewContextManager = field as ViewContextManager
            val task = AfMode(viewContextManager, name, null, 2)
            (viewContextManager.scope as TaskQueue).launch(task)
            return
        }
        Logger.debug("dtxViewContext", "start view can't be executed, sessionInfo: $sessionInfo name: $name")
    }

    fun stopView() {
        val sessionInfo: SessionInfo = t4_2.a(AgentState.current)
        // Unlike startView, stopView needs no name and launches its stop task whenever the session
        // is active with capture enabled.
        if (sessionInfo.active && sessionInfo.captureEnabled) {
            val viewContextManager = field as ViewContextManager
            val task = StoreMaintenanceSuspend(viewContextManager, null, 4)
            (viewContextManager.scope as TaskQueue).launch(task)
            return
        }
        Logger.debug("dtxViewContext", "stop view can't be executed, sessionInfo: $sessionInfo")
    }

    override fun onEvent(params: Bundle) {
        (field as AnalyticsConnectorImpl).logEvent("clx", "_ae", params)
    }

    override fun onFailure(t: Throwable) {
        val session = field as CaptureSession
        // Held surfaces are released and dropped under the session's lock. The close helper is
        // then notified outside that lock.
        synchronized(session.lock) {
            val heldSurfaces = session.heldSurfaces
            if (heldSurfaces != null) {
                for (surface in heldSurfaces as List<Disposable>) {
                    surface.release()
                }
                session.heldSurfaces = null
            }
        }
        session.closeHelper.onSessionFinished()
        val repository = session.repository
        // Sessions created before the failed one are released as well
        for (creating in repository.getCreatingSessions() as ArrayList<CaptureSession>) {
            if (creating === session) {
                break
            }
            synchronized(creating.lock) {
                val heldSurfaces = creating.heldSurfaces
                if (heldSurfaces != null) {
                    for (surface in heldSurfaces as List<Disposable>) {
                        surface.release()
                    }
                    creating.heldSurfaces = null
                }
            }
            creating.closeHelper.onSessionFinished()
        }
        // Finally the failed session is removed from the creating set under the repository's own
        // lock.
        synchronized(repository.lock) {
            (repository.creatingSessions as LinkedHashSet<Any?>).remove(session)
        }
    }

    override fun onSuccess(result: Void?) {
    }

    override fun getMutableOptions(): MutableOptions {
        throw NullPointerException()
    }
}
