package login.error

/**
 * Exception for errors that appear during login process.
 */
class LoginException: IllegalStateException {

    /**
     * Being an IllegalStateException, it is unchecked and callers need not declare it.
     */
    constructor(message: String) : super(message)

    constructor(message: String, cause : Throwable) : super(message, cause)

    constructor(cause: Throwable) : super(cause)
}
