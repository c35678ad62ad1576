/*
 * ORMLite row with a generated id and the count stored as text.
 */
package com.fenrarex.diabetes.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A pedometer count waiting to be uploaded (API 3020); the row is deleted once the server has it.
 */
@DatabaseTable(tableName = "step_data")
public class StepData {
    /**
     * Set by the database when the row is created; it is 0 before that.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String step;

    public String getStep() {
        return step;
    }
}
