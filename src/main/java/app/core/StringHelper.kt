/*
 * Gathers stateless static helpers of three kinds: builders that join or append values in a fixed
 * order, hash combiners of the form (hash(x) + a) * b, and thin wrappers that register a
 * subscriber, log, compile a template, validate ints or fill a map. Each call works only on its
 * arguments, changing a builder, registry, collector or map only when one is passed in.
 */
package app.core

import checks.Guards
import checks.Validators
import common.Entry
import common.EntryKind
import helpers.Binding
import helpers.Templates
import json.JsonData
import kotlin.jvm.internal.Intrinsics
import registry.Registry
import requests.EntryCollector
import results.EntryResult
import shared.Converter
import specs.TemplateSpec
import templating.Template
import java.util.Collections
import java.util.HashMap

abstract class StringHelper {
    companion object {
        @JvmStatic
        fun attach(subscriber: Subscriber?, registry: Registry) {
            // A null subscriber is still wrapped in a SubscriberEntry and registered.
            registry.register(SubscriberEntry(subscriber))
        }

        @JvmStatic
        fun writeLine(s1: String?, s2: String?, s3: String?) {
            // s3 goes first to Guards.log, followed by s1 and s2 joined.
            Guards.log(s3, "$s1$s2")
        }

        @JvmStatic
        fun unmodifiableCopy(map: HashMap<*, *>) {
            Collections.unmodifiableMap(HashMap(map))
        }

        @JvmStatic
        fun concat3(s1: String?, s2: String?, s3: String?): String {
            return s1 + s2 + s3
        }

        @JvmStatic
        fun hashInt(i1: Int, i2: Int, i3: Int): Int {
            // Integer.hashCode returns the int itself, so this is (i1 + i2) * i3, for example (4 +
            // 31) * 31 = 1085; int overflow wraps around.
            return (Integer.hashCode(i1) + i2) * i3
        }

        @JvmStatic
        fun hashString(i1: Int, i2: Int, s: String): Int {
            return (s.hashCode() + i1) * i2
        }

        @JvmStatic
        fun hashList(i1: Int, i2: Int, list: List<*>): Int {
            return (list.hashCode() + i1) * i2
        }

        @JvmStatic
        fun hashBoolean(i1: Int, i2: Int, b: Boolean): Int {
            // Boolean.hashCode is 1231 for true and 1237 for false, so true with 0 and 31 gives
            // 38161.
            return (java.lang.Boolean.hashCode(b) + i1) * i2
        }

        @JvmStatic
        fun hashLong(l: Long, i1: Int, i2: Int): Int {
            // Long.hashCode XORs the high and low 32 bits, so non-negative values below 2^31 hash
            // to themselves.
            return (java.lang.Long.hashCode(l) + i1) * i2
        }

        @JvmStatic
        fun runWith(n: Int, kind: EntryKind?, collector: EntryCollector): EntryResult {
            // The passed collector is modified, and whatever finish returns is passed back.
            collector.add(Entry(n, kind))
            return collector.finish()
        }

        @JvmStatic
        fun buildTemplate(s1: String?, s2: String?, s3: String?): Template {
            val spec = TemplateSpec(s1, s2, s3)
            return Templates.compile(spec)
        }

        @JvmStatic
        fun buildTemplateChecked(value: String?, paramName: String, s1: String?, s2: String?, s3: String?): Template {
            // Throws NullPointerException naming paramName when value is null, before any template
            // is compiled.
            Intrinsics.checkNotNullParameter(value, paramName)
            val spec = TemplateSpec(s1, s2, s3)
            return Templates.compile(spec)
        }

        @JvmStatic
        fun castError(iterator: Iterator<*>): ClassCastException {
            // Takes one element and dereferences it, so an exhausted iterator or a null element
            // throws before the exception is returned.
            iterator.next()!!.javaClass
            return ClassCastException()
        }

        @JvmStatic
        fun appendIndexed(i: Int, s: String?, sb: StringBuilder): String {
            // Appends to the caller's builder, so the result also holds everything sb already
            // contained.
            sb.append(s)
            sb.append(i)
            return sb.toString()
        }

        @JvmStatic
        fun joinFive(s1: String?, i1: Int, s2: String?, i2: Int, s3: String?): String {
            // StringBuilder(s1) throws on a null s1, whereas the + joins in concat2 and concat3
            // turn null into the text "null".
            return StringBuilder(s1).append(i1).append(s2).append(i2).append(s3).toString()
        }

        @JvmStatic
        fun concat2(s1: String?, s2: String?): String {
            return s1 + s2
        }

        @JvmStatic
        fun joinThree(s1: String?, s2: String?, s3: String?): String {
            return StringBuilder(s1).append(s2).append(s3).toString()
        }

        @JvmStatic
        fun joinWithError(s1: String?, err: Throwable?, s2: String?, s3: String?): String {
            return StringBuilder(s1).append(err).append(s2).append(s3).toString()
        }

        @JvmStatic
        fun appendJson(s: String?, json: JsonData?): String {
            return StringBuilder(s).append(json).toString()
        }

        @JvmStatic
        fun appendIntChar(sb: StringBuilder, i: Int, c: Char): String {
            sb.append(i)
            sb.append(c)
            return sb.toString()
        }

        @JvmStatic
        fun prependTo(sb: StringBuilder?, s: String?): String {
            // s comes first and sb's content after; sb is not changed, and a null sb adds the text
            // "null".
            return StringBuilder(s).append(sb as Any?).toString()
        }

        @JvmStatic
        fun appendStrChar(sb: StringBuilder, s: String?, c: Char): String {
            sb.append(s)
            sb.append(c)
            return sb.toString()
        }

        @JvmStatic
        fun appendTwo(sb: StringBuilder, s1: String?, s2: String?): String {
            sb.append(s1)
            sb.append(s2)
            return sb.toString()
        }

        @JvmStatic
        fun appendBoolChar(sb: StringBuilder, b: Boolean, c: Char): String {
            sb.append(b)
            sb.append(c)
            return sb.toString()
        }

        @JvmStatic
        fun singletonMap(cls: Class<*>?, v: Entry?): HashMap<Class<*>?, Any?> {
            // Each singletonMap variant returns a new mutable HashMap with one entry, and the null
            // key it accepts is allowed by HashMap.
            val m = HashMap<Class<*>?, Any?>()
            m[cls] = v
            return m
        }

        @JvmStatic
        fun singletonMapA(cls: Class<*>?, v: Binding?): HashMap<Class<*>?, Any?> {
            val m = HashMap<Class<*>?, Any?>()
            m[cls] = v
            return m
        }

        @JvmStatic
        fun singletonMapB(cls: Class<*>?, v: Converter?): HashMap<Class<*>?, Any?> {
            val m = HashMap<Class<*>?, Any?>()
            m[cls] = v
            return m
        }

        @JvmStatic
        fun requireNonNegative(x: Int, y: Int, z: Int, w: Int, v: Int) {
            // The five values are validated in argument order.
            Validators.validate(x)
            Validators.validate(y)
            Validators.validate(z)
            Validators.validate(w)
            Validators.validate(v)
        }

        @JvmStatic
        fun logInt(i: Int, s1: String?, s2: String?) {
            Guards.log(s2, "$s1$i")
        }

        @JvmStatic
        fun putPair(i: Int, map: HashMap<String?, Int>, s1: String?, j: Int, s2: String?) {
            // When s1 equals s2 the second put wins, leaving j under that key.
            map[s1] = (i)
            map[s2] = (j)
        }
    }
}
