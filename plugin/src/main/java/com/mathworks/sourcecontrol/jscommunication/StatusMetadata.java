/*
 * Builds the icon and tooltip lists that JavaScriptCommunicator publishes to the client. Both walk
 * every LocalStatus value in enum order and give a list of single-entry maps keyed by the status
 * name: icons hold a PNG data URI, and tooltips hold the status's toString text.
 */
package com.mathworks.sourcecontrol.jscommunication;

import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.sourcecontrol.resources.CFBSCIcons;
import com.mathworks.util.Log;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.io.output.ByteArrayOutputStream;

class StatusMetadata
{
   static List<Map<String, String>> getIconList()
   {
      final List<Map<String, String>> iconList = new ArrayList<Map<String, String>>();
      for (LocalStatus localStatus : LocalStatus.values())
      {
         // Each element holds one status, so the list keeps enum order while each entry still
         // names its status.
         iconList.add(createIconObject(localStatus));
      }
      return iconList;
   }

   private static Map<String, String> createIconObject(LocalStatus localStatus)
   {
      final Map<String, String> iconObject = new HashMap<String, String>();
      BufferedImage iconImage = CFBSCIcons.getIconImage(localStatus);
       iconObject.put(localStatus.name(), convertImageToDataUri(iconImage));

      return iconObject;
   }

   private static String convertImageToDataUri(BufferedImage bufferedImage)
   {
      byte[] imageBytes = getBytesFrom(bufferedImage);
      // The prefix makes a data URI the client can use directly as an image source.
      return "data:image/png;base64," + DatatypeConverter.printBase64Binary(imageBytes);
   }

   private static byte[] getBytesFrom(BufferedImage bufferedImage)
   {
       ByteArrayOutputStream os = new ByteArrayOutputStream();
       try
       {
           // On an IOException the error is only logged and the bytes written so far are returned,
           // so that status's URI may carry an empty or partial image.
           ImageIO.write(bufferedImage, "png", os);
       }
       catch (IOException e)
       {
           Log.logException(e);
       }

       return os.toByteArray();
   }

   static List<Map<Object, String>> getTooltipList()
   {
      final List<Map<Object, String>> tooltipList = new ArrayList<Map<Object, String>>();
      for (LocalStatus localStatus : LocalStatus.values())
      {
         tooltipList.add(createTooltipObject(localStatus));
      }
      return tooltipList;
   }

   private static Map<Object, String> createTooltipObject(LocalStatus localStatus)
   {
      final Map<Object, String> tooltipObject = new HashMap<Object, String>();
      // Keyed by the enum constant name, with the toString text as the tooltip shown.
      tooltipObject.put(localStatus.name(), localStatus.toString());

      return tooltipObject;
   }
}
