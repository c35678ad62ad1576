/*
 * A drug entry in a user's program, Serializable so it can be passed as an intent extra. Its
 * identity is only its id: equals and hashCode ignore every other field.
 */
package com.fenrarex.diabetes.act.user.model;

import java.io.Serializable;

public class ProgramDrug implements Serializable
{
    public int id;
    public int drug_id;
    public String dosage;
    public String drug_name;
    public String gg;//规格
    public String fptp;
    public int type;


    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        ProgramDrug that = (ProgramDrug) o;

        // Two entries with id 5 are equal even if their names or dosages differ.
        if (id != that.id)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        return id;
    }
}
