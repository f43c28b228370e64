package com.torneno.codelessdatamodeling.entities;

import com.torneno.type.external.teneoimpl.SqlActionType;

import java.util.AbstractSequentialList;
import java.util.LinkedList;
import java.util.Objects;

/**
 * Represents a command which will create an index for a rolling sync
 * column of a table. It is expected to have the original and the modified columns
 * as the same because the command only needs to have column names to create an index.
 */
public class AddRollingSyncColumnIndexCommandData extends AbstractColumnCommandData {
    /**
     * Appended to every index name this class builds, so the result always ends in "_ix".
     */
    public static final String INDEX_SUFFIX = "_ix";
    public static final int SUFFIX_LENGTH = INDEX_SUFFIX.length();
    private final String pkFieldName;

    /**
     * Instantiates a new command to create the index on the specified column for rolling sync.
     *
     * @param oldColumnName The old name of the column.
     * @param pkFieldName The name of the primary key field.
     */
    public AddRollingSyncColumnIndexCommandData(String oldColumnName, String pkFieldName) {
        super(oldColumnName, SqlActionType.CREATE_INDEX);
        this.pkFieldName = pkFieldName;
    }

    /**
     * Create the index name for the given field.
     * @param tableName The name of the table that contains the field.
     * @param maxLength The maximum length of an index column's name in the database.
     * @return The name of the index.
     */
    public String getColumnIndexName(String tableName, int maxLength) {
        //If we have a table name, use that to create the index name.
        if (!tableName.isEmpty() && getOldColumnName() != null) {
            // With maxLength 30 this leaves 27 characters for the column part. For a 40-character
            // column name, the index name is its first 27 characters plus "_ix", exactly 30, with
            // no table part.
            int maxIndexNameCharacters = maxLength - INDEX_SUFFIX.length();

            //Truncate the old column name so that it can fit within the max length when we append the suffix
            //to create the index name. This is used to prevent the column name from being entirely eliminated
            //when we try to truncate the index name. We can also support a naming convention that retains some
            //of the old column name and table name
            String fieldString = getOldColumnName().length() > maxIndexNameCharacters
                    ? getOldColumnName().substring(0, maxIndexNameCharacters) : getOldColumnName();

            //we had to truncate the column name, or it leaves no room for the table name, so we cannot use
            //the table name to create our index name
            if (!fieldString.equals(getOldColumnName()) || fieldString.length() == maxIndexNameCharacters) {
                return String.format("%s%s", fieldString, INDEX_SUFFIX);
            } else {

                //Calculate the position of the end of the table name
                int maxTableNamePosition = Math.max(0, maxLength - SUFFIX_LENGTH - fieldString.length());
                return String.format("%s_%s%s",
                        tableName.substring(0, Math.min(tableName.length(), maxTableNamePosition - 1)),
                        fieldString, INDEX_SUFFIX);
            }
        }
        //no table name so use intended name as the base for the index name
        return String.format("%s%s", getOldColumnName(), INDEX_SUFFIX);
    }

         /**
     * Get the column names for the index.
     * @param useMultiColumnIndex whether to use a multi-column index (from the field and PK) or just the field.
     * @return the indexed columns
     */
    public AbstractSequentialList<String> getIndexedColumnString(boolean useMultiColumnIndex) {
        // A new list is built on each call, so callers may change it freely.
        AbstractSequentialList<String> columnsForIndex = new LinkedList<>();
        columnsForIndex.add(getOldColumnName());
	
        //if requested to include the PK as well - add it to the index
        if (useMultiColumnIndex && !Objects.equals(pkFieldName, getOldColumnName())) {
            columnsForIndex.add(pkFieldName);
        }
	
        return columnsForIndex;
    }

}
