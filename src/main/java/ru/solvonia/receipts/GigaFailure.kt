/*
 * An exception that carries only a message and no cause.
 */
package ru.solvonia.receipts

class GigaFailure(message: String) : Exception(message)
