package unnamed;

import com.zerog.util.ZGUtil;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Writes a 32x32 image as a one-entry, 8-bit palette ICO: a 6-byte header, a 16-byte directory
 * entry, then a 2216-byte image.
 */
public class IcoWriter
{


    /**
     * The size check comes first, and getImageWidth and getImageHeight wait for the image to load.
     * All tables and offsets below assume exactly 1024 pixels.
     */
    public static void writeIco(OutputStream os, Image img)
        throws java.lang.IllegalArgumentException,java.io.IOException
    {
      if ((getImageWidth( img ) != 32) || (getImageHeight( img ) != 32)) {
      	throw new java.lang.IllegalArgumentException( "the image is not 32x32.  Can't write ico file." );
      } else
      if (os == null) {
      	throw new java.lang.IllegalArgumentException( "the OutputStream is null.  Can't write ico file." );
      }

      int[] ntn = null;
      // If the pixel grab fails, the error is printed and nothing is written. The caller gets no
      // exception.
      try {
        ntn = grabPixels( img );
      } catch (Exception e) {
        e.printStackTrace();
        return;
      }

      /*the table of unique colors and their IDs */
      Hashtable htHash = new Hashtable(1024);
      /*the table of unique colors: the transparent entry plus at most one per pixel */
      int[] pTable = new int[1025];
      /*table which will be used to record usage counts and final table construction*/
      ColorCount[] pcTable;

      int nNextUniqued = 0;

        //Set the transparent color in color index zero.
        ArgbColor jobtranscolor = new ArgbColor( 0, 0, 0, 0 );
        // Index 0 is reserved for the transparent entry, so it is counted even when no pixel uses
        // it. Colors are keyed by ArgbColor string form: two pixels share an ID exactly when their
        // strings match.
        htHash.put( jobtranscolor.toString(), new Integer( 0 ) );
        pTable[0]     = jobtranscolor.getArgb( );
        nNextUniqued++;

        //
        // Now using htHash, create the table of colors and unique ID's.
        //

        for ( int i=0; i<1024; i++ ) {
          ArgbColor job = new ArgbColor( 0, ntn[i] );
          //make sure the color is not already in the hashtable
          if ( htHash.get( job.toString() ) == null ) {
            // pTable holds 1025 slots: the reserved entry plus at most one per pixel, so id never
            // runs past the end.
            Integer id = new Integer( nNextUniqued );
            htHash.put( job.toString(), id );
            pTable[id.intValue()] = job.getArgb();
            nNextUniqued++;
          }
        }

        // nNextUniqued is between 1 and 1025 here.
        pcTable = new ColorCount[nNextUniqued];
        for ( int i = 0; i < nNextUniqued; i++ ) {
          //record color IDs in sorting table
          pcTable[i] = new ColorCount( i, pTable[i] );
        }

        //record usage counts
        for ( int i = 0; i < 1024; i++ ) {
           //Retrieve index within color array from Hash
           ArgbColor job = new ArgbColor( 0, ntn[i] );

           // Every pixel's key was inserted in the loop above, so this lookup finds an ID.
           pcTable[((Integer) htHash.get( job.toString() )).intValue()].increment( );
        }

        //randomize array before sort, then sort the color table based on
        //usage count, so the most commonly used colors come first
        ZGUtil.randomizeArray( 5127771L, pcTable, 0, nNextUniqued - 1 );
        ZGUtil.xsort( pcTable, 0, nNextUniqued - 1,
            new ObjectComparator( ) {
              @Override
              public int compare( Object a, Object b ) {
                // Sorts in descending order of count. Counts are at most 1024, so the subtraction
                // cannot overflow.
                return ((ColorCount)b).getCount( ) - ((ColorCount)a).getCount( );
              }
            } );

        //the palette holds at most 256 of the most used colors
        Hashtable htPalette = new Hashtable(256);
        // Slots past nPaletteSize stay 0 but are still written, because the bitmap always carries
        // 256 entries.
        int[] colors = new int[256];
        int nPaletteSize;
        // When there are more than 256 colors, the least used are dropped and mapped to a near
        // entry below.
        if ( nNextUniqued < 256 ) {
            nPaletteSize = nNextUniqued;
        } else {
            nPaletteSize = 256;
        }
        for ( int i = 0; i < nPaletteSize; i++ ) {
            htPalette.put( new ArgbColor( 0, pcTable[i].getColor() ).toString(), new Integer( i ) );
            // Alpha is masked off. Written little-endian, 0x00RRGGBB becomes the bytes blue,
            // green, red, 0, as the bitmap color table expects.
            colors[i] = pcTable[i].getColor() & 0xffffff;
        }

        //map each pixel to a palette index; colors not in the palette get the nearest one
        int[] imageindices = new int[1024];
        for ( int i = 0; i < 1024; i++ ) {
            // Only pixels with alpha above 127 get their own color. The rest take the index keyed
            // by new ArgbColor(0), or 0 if that entry is not in the palette, and the mask makes
            // them transparent anyway.
            if ( new ArgbColor( ntn[i] ).getAlpha() > 127 ) {
                ArgbColor job = new ArgbColor( 0, ntn[i] );
                Integer index = (Integer) htPalette.get( job.toString() );
                if ( index != null ) {
                    imageindices[i] = index.intValue();
                } else {
                    // A color that missed the palette is mapped by ArgbColor.distanceTo.
                    imageindices[i] = findNearestColorIndex( job, colors, nPaletteSize );
                }
            } else {
                Integer transIndex = (Integer) htPalette.get( new ArgbColor( 0 ).toString() );
                imageindices[i] = ( transIndex != null ) ? transIndex.intValue() : 0;
            }
        }

        //mask: mostly opaque pixels are 0, the others are transparent
        byte[] alphadata = new byte[1024];
        for ( int i = 0; i < 1024; i++ ) {
            if ( new ArgbColor( ntn[i] ).getAlpha() > 127 ) {
                alphadata[i] = 0;
            } else {
                // -1 sets every bit. Only bit 0 is packed into the mask below, where 1 means
                // transparent.
                alphadata[i] = -1;
            }
        }

        writeIcoData( os, colors, imageindices, alphadata );
        os.flush();
    }

    /**
     * Returns the index with the smallest distance among the first count entries. The comparison
     * is strict, so ties keep the earlier, more used entry. Returns 0 when count is 0.
     */
    private static int findNearestColorIndex( ArgbColor color, int[] paletteColors,
                                          int count ) {
    int nearestColorIndex = 0;
    double minimumDistance = 100000000.0;
    for ( int i = 0; i < count; i++ ) {
      double currentDistance
          = color.distanceTo( new ArgbColor( paletteColors[i] ) );
          //get distance to current palette entry
      if ( currentDistance < minimumDistance ) {
        //then this is closer than anything else we've discovered, so record
        //this distance and index
        minimumDistance = currentDistance;
        nearestColorIndex = i;
        }
    }
    return nearestColorIndex;
  }

    /**
     * Grabs the top-left 32x32 region in row-major order with scansize 32, so pixel (x, y) is at
     * y*32+x. Interrupt and abort are rethrown as plain Exception.
     */
    private static int[] grabPixels( Image img )
        throws Exception
    {
        int MW = 32;
        int MH = 32;
        int[] pixels = new int[MW*MH]; //this is the number of pixels
        PixelGrabber jobPixelGrabber = new PixelGrabber(
                    img, 0, 0, MW, MH, pixels, 0, MW);
        try {
          jobPixelGrabber.grabPixels();
        }catch (InterruptedException e) {
          throw new Exception("PixelGrabber interrupted while getting pixels for Image");
        }
        if ((jobPixelGrabber.getStatus() & ImageObserver.ABORT) != 0) {
          throw new Exception("PixelGrabber aborted while getting pixels for Image");
        }
        return pixels;
    }



   private static int getImageWidth( Image img ) throws java.io.IOException {
       ImageLoadObserver io =
               new ImageLoadObserver();
        int width = -1;
        // getWidth returns -1 until the size is known. The loop keeps polling and fails only if
        // the observer reports an abort before the load finishes.
        while(width < 0) {
              width = img.getWidth(io);
            if (!io.isLoaded()
                   && io.isAborted()) {
                throw new IOException("ImageObserver got ABORT waiting for the image to load.");
              }
            }
        return width;
  }

    private static int getImageHeight( Image img ) throws java.io.IOException {
       ImageLoadObserver observer = new ImageLoadObserver();
        int h = -1;
        while(h < 0) {
              h = img.getHeight(observer);
            if (!observer.isLoaded()
                   && observer.isAborted()) {
               throw new IOException("ImageObserver got ABORT waiting for the image to load.");
             }
       }

        return h;
  }



    /**
     * Offset is 6 + 16*NumEntries + 2216*EntryID. For the single entry written, that is 22.
     */
    private static int computeEntryOffset( short NumEntries, short EntryID) {
        int offset = 0;
        int iconHeaderSize = 6;
        offset += iconHeaderSize;  //the header
        offset += NumEntries * 16; //each directory entry


      for ( int i=0; i<EntryID; i++) {
        // 2216 = 40 header + 1024 color table (256*4) + 1024 index bytes + 128 mask bytes.
        offset += 2216;  //size of each image entry
      }

        return offset;
  }

    /**
     * ICONDIR: reserved 0, type 1, then the entry count. Each is a little-endian 16-bit value, 6
     * bytes in all.
     */
    private static void writeHeader( OutputStream out, short NumEntries )
        throws java.lang.IllegalArgumentException,java.io.IOException
     {
         if ( out == null ){
               throw new java.lang.IllegalArgumentException( "the outputstream was null" );
         } else if ( NumEntries < 1 ){
            throw new java.lang.IllegalArgumentException( "the number of entries was less than 1" );
         }

         ByteOrderConverter pa = null;

         pa = new LittleEndianConverter();

          //reserved
          out.write( pa.fromShort((short)0x0000));

          //type 1 = icon
          out.write( pa.fromShort((short)0x0001));;
          //number of entries
         out.write( pa.fromShort(NumEntries));
            out.flush();
        }



    /**
     * Expects colors of at least 256 entries, plus imageindices and alphadata of 1024 each, top
     * row first. The image is written bottom-up.
     */
    public static void writeIcoData( OutputStream out,
                                     int[] colors,int[] imageindices,
                                     byte[] alphadata
                                     )
        throws java.lang.IllegalArgumentException, IOException
{

      int NumEntries = 1;
        if (out == null) {
            throw new IllegalArgumentException("the OutputStream was null");
        }

        ByteOrderConverter pa; //least significant byte first
         pa = new LittleEndianConverter();

            writeHeader( out, (short)NumEntries );

      //the icon directory entry
      int iconWidth=32;
      int iconHeight=32;
      // A color count of 0 in the entry is the ICO convention for 8-bit images.
      int colorCount=0;
      int reserved=0;
      int numPixelColorPlanes=1;
      int wNumOfBits=8;
      int BytesInRes=2216;

      for ( short entry=0; entry<NumEntries; entry++ ) {
          int offsetImage = computeEntryOffset( (short)NumEntries, entry );

          // Four bytes, two 16-bit fields and two 32-bit fields make the 16-byte directory entry.
          // 32 fits in one byte.
          out.write( pa.fromByte((byte)iconWidth  ));
          out.write( pa.fromByte((byte)iconHeight ));
          out.write( pa.fromByte((byte)reserved   ));
          out.write( pa.fromByte((byte)colorCount ));
          out.write( pa.fromShort((short)numPixelColorPlanes   ));
          out.write( pa.fromShort((short)wNumOfBits    ));
          out.write( pa.fromInt(BytesInRes  ));
          out.write( pa.fromInt(offsetImage ));


            out.flush();
      }

      //the bitmap header
      int j=0;
      int sizeOfHeader    = 40;
      // The bitmap height counts the color image plus the AND mask, so it is twice the icon
      // height.
      int dwHeight        = 32*2; //image plus mask
      int biPlanes        = 1;
      int dwBitCount      = 8;
      int biCompr         = 0; //BI_RGB - no compression
      // A size of 0 is allowed with BI_RGB. With 8 bits and 0 colors used, a full 256-entry table
      // follows.
      int dwSizeImage     = 0;
      int dwXpix=0;
      int dwYpix=0;
      int iColorUsed      = 0;
      int dwColCount = 0;

              for (j=0; j<NumEntries; j++) {

                out.write( pa.fromInt(sizeOfHeader    ));
                out.write( pa.fromInt(iconWidth        ));
                out.write( pa.fromInt(dwHeight        ));
                out.write( pa.fromShort((short)biPlanes        ));
                out.write( pa.fromShort((short)dwBitCount ));
                out.write( pa.fromInt(biCompr        ));
                out.write( pa.fromInt(dwSizeImage    ));
                out.write( pa.fromInt(dwXpix        ));
                out.write( pa.fromInt(dwYpix        ));
                out.write( pa.fromInt(iColorUsed    ));
                out.write( pa.fromInt(dwColCount    ));

                //the color table
                for ( int i=0; i<256; i++) {
                  out.write( pa.fromInt(colors[i]) );
                }

                //write out the image data, bottom row first
                      for ( int kk=0; kk<32; kk++){
                       for ( int jj=0; jj < 32; jj++) {
                            // Indices are 0..255 and go out as one byte each.
                            out.write(  signed( imageindices[(31-kk)*32+jj] )  );
                        }
                      }

                        //write out the mask, bottom row first, 8 pixels per byte
                        for ( int kk=31; kk>=0; kk--){
                            for(int jj=0; jj < 4; jj++){
                                    // Each mask row is 4 bytes of 8 pixels each. The leftmost
                                    // pixel of a group goes in bit 7. For example, jj=1 in row kk
                                    // covers pixels kk*32+8 to kk*32+15.
                                    int hh=kk*32+jj*8;

                              int unpackedRowNibble =  (0

                                  | ((alphadata[hh+7]      )&0x01) <<0
                                  | ((alphadata[hh+6]      )&0x01) <<1
                                  | ((alphadata[hh+5]      )&0x01) <<2
                                  | ((alphadata[hh+4]      )&0x01) <<3

                                  | ((alphadata[hh+3]      )&0x01) <<4
                                  | ((alphadata[hh+2]      )&0x01) <<5
                                  | ((alphadata[hh+1]      )&0x01) <<6
                                  | ((alphadata[hh+0]      )&0x01) <<7
                                  ) ;

                                out.write( signed( unpackedRowNibble ) );
                        }
                }
              }

        out.flush();
  }

    /**
     * Maps 128..255 to -128..-1 while keeping the low 8 bits. For example, 200 becomes -56 (0xC8).
     */
    private static byte signed(int val ) {
      if ( val > 127 )
          return (byte)( val -  256);
      return (byte)val;
    }
}
