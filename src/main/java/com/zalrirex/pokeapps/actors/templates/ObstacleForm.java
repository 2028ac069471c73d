/*
 * Maps the exact lowercase text "box" or "circle" to a shape, with every other string falling back
 * to BOX; a null string throws.
 */
package com.zalrirex.pokeapps.actors.templates;

public enum ObstacleForm {
    BOX, CIRCLE;

    public static ObstacleForm getForm(String form){
        if(form.equals("box")){
            return BOX;
        }else if(form.equals("circle")){
            return CIRCLE;
        }

        return BOX;
    }
}
