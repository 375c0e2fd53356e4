/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.dralanix.uniwebview

class F0ExternalSyntheticApiModelOutline0 {
}
