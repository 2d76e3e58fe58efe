/*
 * An empty class: it declares no fields or methods.
 */
package com.ralsavia.paperlitsp.issueupdate;

public class IssueHelper {
}
