/*
 * Empty interface with no nested event types, constants or methods.
 */
package com.obvifen.lib.event;

public interface ExamEvent {
}
