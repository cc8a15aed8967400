/*
 * An empty class with no fields or methods, so Gson maps no JSON keys into it.
 */
package com.zentetro.cloud.model;

public class ProcedureResultDetail {
}
