/*
 * Base class for the model parsers. Each subclass caches a map from field names to PropertyModel,
 * keyed by the parser itself, and bindProperties uses that map to fill a model's fields by
 * reflection.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.PropertyModel
import com.cytavel.magiccube.model.hump2strike
import java.lang.reflect.Field

abstract class ModelParser<T> {
    abstract fun parse(json:JSONObject):T
    companion object {
        /**
         * One map is shared by every subclass; each parser object is its own key.
         */
        var propertyCache= HashMap<ModelParser<out Any>,HashMap<String, PropertyModel>>()
    }
    // Copies the JSON attributes (strike-case keys) into the model's fields by reflection
    fun bindProperties(model:Any,ob:JSONObject,propMap:HashMap<String,PropertyModel>){
        for(i in propMap){
            try {
                val hump=hump2strike(i.key)
                if(ob.containsKey(hump)){
                    // The value is always read as a string and then converted by property type.
                    val value=ob.getString(hump)
                    // Searches up the superclass chain so inherited fields are found; if no class
                    // has the field, first() throws and the catch skips this entry.
                    val field=generateSequence<Class<*>>(model::class.java) { it.superclass }
                        .mapNotNull { c -> c.declaredFields.firstOrNull { it.name == i.key } }.first()
                    field.isAccessible=true
                    when(i.value.propertyType){
                        PropertyModel.PropertyType.StringProperty -> field.set(model,value)
                        // A value that is not a number throws here, and the field keeps its old
                        // value.
                        PropertyModel.PropertyType.IntProperty -> field.set(model,value.toInt())
                        PropertyModel.PropertyType.BooleanProperty -> field.set(model,value.toBoolean())
                        PropertyModel.PropertyType.EnumProperty -> {
                            var f:Field?=null
                            // An enum value picks a static int constant by name, so "bottom-left"
                            // selects BOTTOM_LEFT, and the constant's value is stored.
                            val cleanValue=value.replace("-","_").toUpperCase()
                            f=i.value.propertyClass?.java?.getDeclaredField(cleanValue)
                            field.set(model,f!!.getInt(i.value.propertyClass!!.java))
                        }
                        PropertyModel.PropertyType.MapProperty -> {
                            // "${...}" expressions are kept as raw strings
                            if (value.startsWith("\${")) field.set(model,value)
                            else field.set(model, JSONObject.parseObject(value,HashMap::class.java))
                        }
                        else ->{

                        }
                    }
                }
            }catch (ex:java.lang.Exception){
                // A failure skips only this property; the loop goes on with the rest.
                ex.printStackTrace()
            }
        }
    }
}
