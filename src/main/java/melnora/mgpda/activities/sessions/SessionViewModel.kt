package melnora.mgpda.activities.sessions

/**
 * Any state other than SESSION_CLOSED makes SessionActivity close the session.
 */
const val SESSION_CLOSED = 0
const val SESSION_OPENED = 1
