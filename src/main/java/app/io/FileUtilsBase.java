package app.io;

/**
 * Base of the file helpers; it holds no members of its own.
 */
abstract class FileUtilsBase {
}
