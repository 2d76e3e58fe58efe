package com.ralsavia.reader.utils.listener;

/**
 * Set on an IssueUpdateChecker by its factory.
 */
public interface IssueUpdateListener {
}
