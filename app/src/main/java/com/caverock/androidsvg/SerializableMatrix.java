package com.caverock.androidsvg;

import android.graphics.Matrix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This {@link Matrix} subclass implements the {@link Serializable} interface as well, storing its nine matrix values
 * in serial form.
 */
public class SerializableMatrix extends Matrix implements Serializable
{
   private static final long  serialVersionUID = 0L;


   private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
   {
      // Expects the nine-value float array written by writeObject.
      float[] values = (float[]) s.readObject();
      setValues(values);
   }


   /**
    * Matrix itself is not Serializable, so its state is saved as the nine values from getValues.
    */
   private void writeObject(ObjectOutputStream s) throws IOException
   {
      float[] values = new float[9];
      getValues(values);
      s.writeObject(values);
   }

}
