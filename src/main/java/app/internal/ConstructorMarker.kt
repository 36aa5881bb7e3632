/*
 * Class whose only constructor takes a nullable DefaultConstructorMarker and keeps nothing.
 */
package app.internal

import kotlin.jvm.internal.DefaultConstructorMarker

public class ConstructorMarker(marker: DefaultConstructorMarker?)
