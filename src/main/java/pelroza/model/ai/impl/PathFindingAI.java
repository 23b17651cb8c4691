package pelroza.model.ai.impl;

import java.util.List;

import pelroza.model.Coord;
import pelroza.model.Unit;
import pelroza.model.WarModel;
import pelroza.model.ai.ListeningAI;

public abstract class PathFindingAI extends MovementQueueAI {
   public PathFindingAI(Unit owner) {
      super(owner);
   }
   
   public void orderMove(ListeningAI source, int x, int y) {
      List<Coord> orderList = findPath(x, y);
      // Entry 0 of the path is skipped in every method. orderMove needs at least two entries, or
      // get(1) throws; entry 1 is the order itself and the rest are appended.
      Coord c = orderList.get(1);
      super.orderMove(source, c.x, c.y);
      for(int i = 2; i < orderList.size(); i++) {
         c = orderList.get(i);
         super.appendMove(source, c.x, c.y);
      }
   }
   
   public void appendMove(ListeningAI source, int x, int y) {
      List<Coord> orderList = findPath(x, y);
      for(int i = 1; i < orderList.size(); i++) {
         Coord c = orderList.get(i);
         super.appendMove(source, c.x, c.y);
      }
   }
   
   public void prependMove(ListeningAI source, int x, int y) {
      List<Coord> orderList = findPath(x, y);
      // Prepending back to front leaves entry 1 as the current target, with the rest queued after
      // it in order.
      for(int i = orderList.size()-1; i >= 1; i--) {
         Coord c = orderList.get(i);
         super.prependMove(source, c.x, c.y);
      }
   }
   
   private List<Coord> findPath(int x, int y) {
      // Always uses the path finder of WarModel.WORLD.
      return WarModel.WORLD.pathFinder.findPath(new Coord(x, y), owner);
   }
}
