/*
 * An Error for unimplemented operations, with a default message when none is given.
 */
package core

class NotImplementedError(message: String = "An operation is not implemented.") : Error(message)
