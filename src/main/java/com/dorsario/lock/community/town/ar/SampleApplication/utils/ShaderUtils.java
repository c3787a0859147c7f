/*
 * Builds a linked OpenGL ES 2.0 program from vertex and fragment shader source, and returns 0 on
 * any failure after logging the GL info log. createProgram compiles both stages through
 * compileShader, attaches them, links, and reads the link status. checkGlError empties the GL
 * error queue after each attach. All calls need a current GL context on the calling thread.
 */
package com.dorsario.lock.community.town.ar.SampleApplication.utils;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderUtils {
  // Debugging tag
  static final String TAG = "Vuforia_Sample_Applications";
  
  static int compileShader(int shaderType, String shaderCode)
  {
      int shader = GLES20.glCreateShader(shaderType);
      if (shader != 0) {
          GLES20.glShaderSource(shader, shaderCode);
          GLES20.glCompileShader(shader);

          // glGetShaderiv writes the status into element 0. Zero means compilation failed, so the
          // shader object is deleted and 0 is returned.
          int[] compiled = { 0 };
          GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
          if (compiled[0] == 0) {
            Log.e(TAG, "Could NOT compile shader " + shaderType + " : " + GLES20.glGetShaderInfoLog(shader));
              GLES20.glDeleteShader(shader);
              shader = 0;
          }
      }
      
      return shader;
  }

  public static void checkGlError(String op)
  {
      // Each glGetError call returns one queued flag, so the loop reads until 0 (GL_NO_ERROR) to
      // report and clear every pending error.
      for (int error = GLES20.glGetError(); error != 0; error = GLES20.glGetError())
          Log.e(TAG, "After operation " + op + " got glError 0x" + Integer.toHexString(error));
  }

  public static int createProgram(String vertexShaderCode,
          String fragmentShaderCode)
  {
      int vertShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
      int fragShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);

      // If either stage failed to compile, the method returns 0 before any program object is
      // created.
      if (vertShader == 0 || fragShader == 0)
          return 0;
      
      int program = GLES20.glCreateProgram();

      if (program != 0) {
          GLES20.glAttachShader(program, vertShader);
          checkGlError("glAttchShader(vert)");
          GLES20.glAttachShader(program, fragShader);
          checkGlError("glAttchShader(frag)");
          GLES20.glLinkProgram(program);
          int[] linked = { 0 };
          GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
          // A failed link deletes the program and returns 0, so callers check for 0 rather than
          // catching an exception.
          if (linked[0] == 0) {
            Log.e(TAG, "Could NOT link program : " + GLES20.glGetProgramInfoLog(program));
              GLES20.glDeleteProgram(program);
              program = 0;
          }
      }
      
      return program;
  }

  
}
