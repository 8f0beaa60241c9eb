/*
 * Holds an int drawable id and a selection flag as a plain mutable bean, read and written only
 * through its getters and setters.
 */
package com.obvifen.micro.record.graffiti.domain;

public class ItemEntity
{
  
    int drawbleId;
    
    boolean select;

    public int getDrawbleId()
    {
        return drawbleId;
    }

    public void setDrawbleId(int drawbleId)
    {
        this.drawbleId = drawbleId;
    }

    public boolean isSelect()
    {
        return select;
    }

    public void setSelect(boolean select)
    {
        this.select = select;
    }
 
   
}
