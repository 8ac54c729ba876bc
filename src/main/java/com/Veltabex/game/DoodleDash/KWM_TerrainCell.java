/*
 * Holds one ground piece of the terrain strip: its position, width and height, and the
 * KWM_PieceAct that draws it. Solid pieces take their width from the top sprite, while gap pieces
 * have height 0 and are not drawn.
 */
package com.Veltabex.game.DoodleDash;

public class KWM_TerrainCell 
{
	private KWM_PieceAct pieceACT=new KWM_PieceAct();
	
	private int width=0,height=0;
	private int x=0,y=0;

	
	void setTerrainCell(int style, int type, int h, int downActF, int downActOXF, int downOX )
	{
		int actID_D,actID_U;
		int x_DOffset;

		height=h;
		// An out-of-range style or a type that is too large falls back to 0. A gap passes a
		// negative type with a non-positive height, which skips every sprite lookup and leaves the
		// width for setSize.
		if(style<0 || style>=KWM_Inf_Terrain.getStyleAllNum())
			style=0;
		if(type>=KWM_Inf_Terrain.getStyleUpNum(style))
			type=0;
		
		if(height>0)
		{
			actID_U=KWM_Inf_Terrain.getStyleUpActID(style,type);
			width=( KWM_Main.c_lib.getGameCanvas().GetSpriteYHitD(actID_U));
			actID_D=KWM_Inf_Terrain.getStyleDownActID(style, 0);
			// End pieces offset the lower sprite by the full width and start and middle pieces by
			// 0; any other downActOXF leaves pieceACT as it was.
			if(downActOXF==KWM_PieceAct.downActX_Ran)
			{x_DOffset=0;	pieceACT.setACT(actID_U, actID_D, downActF,downActOXF, x_DOffset); }
			else if(downActOXF==KWM_PieceAct.downActX_End)
			{  x_DOffset=width; pieceACT.setACT(actID_U, actID_D, downActF,downActOXF, x_DOffset);    }
			else if(downActOXF==KWM_PieceAct.downActX_Beg)
			{  x_DOffset=0;  pieceACT.setACT(actID_U, actID_D, downActF,downActOXF, x_DOffset);   }
		}
	}
	
	void setSize( int w, int h)
	{
		width=w;
		height=h;	
	}
	
	void setXY( int cx, int cy)
	{
		x=cx;
		y=cy;	
	}
	
	/**
	 * The parameters x and y shadow the fields, so the piece is drawn at the caller's position
	 * rather than the stored one.
	 */
	void showCell(int x,int y,int depth)
	{
		if(height>0)
			pieceACT.showPiece(x, y,3);
	}
	
	int getX(){			return  x;}
	int getY(){			return  y;}
	int getWidth(){		return  width;}	
	int getHeight(){			return  height;}	
}
