/*
 * A file of the bot's files widget; it has the fields of a file lookup result.
 */
package kore.botssdk.models;

public class WFileLookUpModel extends KaFileLookupModel {
}
