/*
 * Lists five operation kinds: create, update, delete, list and get.
 */
package com.example

enum class OperationType { CREATE, UPDATE, DELETE, LIST, GET }
