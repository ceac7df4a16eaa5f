/*
 * Card upload descriptor for the "PhotoCard" category, with only the base fields.
 */
package com.callarel.vimi.model;

public class UploadDataCard extends AbsUploadData {

}
